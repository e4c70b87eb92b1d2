package net.velriro.main.blocks;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/**
 * Bloque Núcleo: su modelo 3D se renderiza vía el {@code NucleoBlockEntity}.
 *
 * Se registra 6 veces, uno por cada {@link NucleoColor}.
 */
public class NucleoBlock extends class_2248 implements class_2343 {

    /**
     * Fixed per block instance. All six blocks share the NUCLEO entity type, so the color lives on
     * the block, not on the entity.
     */
    private final NucleoColor color;

    public NucleoBlock(NucleoColor color, class_4970.class_2251 properties) {
        super(properties);
        this.color = color;
    }

    public NucleoColor getColor() {
        return color;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // el modelo lo dibuja el renderer del Block Entity
        return class_2464.field_11456;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Every color creates the same NucleoBlockEntity class under the single NUCLEO type.
        return new NucleoBlockEntity(pos, state);
    }
}
