package net.velriro.pokestops.block;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_4970;

/**
 * Bloque invisible que forma la torre de la Poképarada sobre su base.
 * {@link #OFFSET} es la distancia hacia abajo hasta la base (1..3).
 */
public class PokestopDummyBlock extends class_2248 {

    public static final class_2758 OFFSET = class_2758.method_11867("offset", 1, 3);

    public PokestopDummyBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(OFFSET, 1));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{OFFSET});
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    /** Romper un dummy rompe la base (que a su vez quita el resto de dummies). */
    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        class_2338 base = pos.method_10087(state.method_11654(OFFSET));
        if (level.method_8320(base).method_26204() instanceof PokestopBlock) {
            level.method_8651(base, false, player);
        }
        return super.method_9576(level, pos, state, player);
    }
}
