/*
 * Banner furniture whose method_9549 returns an empty shape, which the class doc describes as no
 * collision. The outline still comes from FurnitureBlock, so the block can be targeted as a full
 * block.
 */
package net.velriro.main.blocks.furnitures;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/** Estandarte decorativo: se puede atravesar (sin colisión), con outline de bloque completo. */
public class BannerFurnitureBlock extends FurnitureBlock {

    public BannerFurnitureBlock(Furniture variant, class_4970.class_2251 properties) {
        super(variant, properties);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // An empty shape at every position and state.
        return class_259.method_1073();
    }
}
