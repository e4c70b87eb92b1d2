/*
 * Head block with two properties: the face it was placed against and a separate horizontal
 * orientation. Placement fills both properties from the click context. Rotation and mirroring
 * transform each property on its own, so a head on a floor or ceiling still keeps its horizontal
 * turn.
 */
package net.velriro.main.blocks.furnitures;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2318;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_4970;

/**
 * Bloque de cabeza orientada: {@link #FACING} es la cara sobre la que se coloca y
 * {@link #ORIENTATION} la direccion horizontal hacia la que mira (opuesta a la del
 * jugador al colocarlo).
 */
public class HeadFurnitureBlock extends class_2248 {

    /**
     * Six-direction facing, so UP and DOWN are valid here, unlike ORIENTATION.
     */
    public static final class_2753 FACING = class_2318.field_10927;
    /**
     * Orientación horizontal de la cara (sin UP/DOWN).
     */
    public static final class_2754<class_2350> ORIENTATION = class_2754.method_11848("orientation",
            class_2350.class, dir -> dir.method_10166().method_10179());
    /**
     * Kept only for getVariant; it does not affect state or shape in this class.
     */
    private final Furniture variant;

    public HeadFurnitureBlock(Furniture variant, class_4970.class_2251 properties) {
        super(properties);
        this.variant = variant;
        // The default state sits on a top face and is turned north.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11036)
                .method_11657(ORIENTATION, class_2350.field_11043));
    }

    public Furniture getVariant() {
        return variant;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, ORIENTATION);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The clicked face becomes FACING, so a click on the side of a wall stores that horizontal
        // direction and a click on a floor stores UP.
        return this.method_9564()
                .method_11657(FACING, context.method_8038())
                .method_11657(ORIENTATION, context.method_8042().method_10153());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Rotating a vertical FACING leaves it unchanged, so for floor and ceiling heads only
        // ORIENTATION turns.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)))
                .method_11657(ORIENTATION, rotation.method_10503(state.method_11654(ORIENTATION)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_11657(FACING, mirror.method_10343(state.method_11654(FACING)))
                .method_11657(ORIENTATION, mirror.method_10343(state.method_11654(ORIENTATION)));
    }
}
