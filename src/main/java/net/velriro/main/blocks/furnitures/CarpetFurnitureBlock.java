/*
 * Carpet furniture that returns the same thin slab from both method_9530 and method_9549, so both
 * shapes match the visible carpet height.
 */
package net.velriro.main.blocks.furnitures;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/** Alfombra decorativa: una plancha de 1/16 de alto, como una alfombra vanilla. */
public class CarpetFurnitureBlock extends FurnitureBlock {

    /**
     * Coordinates are in sixteenths of a block: full width and depth, and 1 of 16 units tall.
     */
    private static final class_265 SHAPE = class_2248.method_9541(0, 0, 0, 16, 1, 16);

    public CarpetFurnitureBlock(Furniture variant, class_4970.class_2251 properties) {
        super(variant, properties);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }
}
