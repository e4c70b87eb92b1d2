package net.velriro.pokestops.block;

import net.velriro.pokestops.PokestopsModule;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/**
 * Base de la Poképarada. Su modelo (la torre entera) lo dibuja el renderer GeckoLib del
 * {@link PokestopBlockEntity}; encima lleva 3 {@link PokestopDummyBlock} que completan el
 * volumen clicable. La interacción la resuelve {@code PokestopInteractListener}.
 */
public class PokestopBlock extends class_2248 implements class_2343 {

    /** Bloques auxiliares sobre la base. */
    private static final int ALTURA_DUMMIES = 3;

    public PokestopBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // el modelo lo dibuja el renderer del Block Entity
        return class_2464.field_11456;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new PokestopBlockEntity(pos, state);
    }

    /** Al quitar la base se quitan también sus dummies. */
    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState,
            boolean movedByPiston) {
        if (!state.method_27852(newState.method_26204())) {
            for (int offset = 1; offset <= ALTURA_DUMMIES; offset++) {
                class_2338 up = pos.method_10086(offset);
                class_2680 arriba = level.method_8320(up);
                if (arriba.method_27852(PokestopsModule.POKESTOP_DUMMY_BLOCK)
                        && arriba.method_11654(PokestopDummyBlock.OFFSET) == offset) {
                    level.method_8650(up, false);
                }
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
