/*
 * Furniture block that is also a block-entity provider. Each placed barrel gets a fresh
 * BarrelFurnitureBlockEntity, and every other behaviour comes from FurnitureBlock.
 */
package net.velriro.main.blocks.furnitures;

import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/** Barril decorativo; lleva un {@link BarrelFurnitureBlockEntity} (tipo {@code furniture_barrel}). */
public class BarrelFurnitureBlock extends FurnitureBlock implements class_2343 {

    public BarrelFurnitureBlock(Furniture variant, class_4970.class_2251 properties) {
        super(variant, properties);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // A new entity is created per position. Its type comes from
        // FurnitureBlocks.BARREL_BLOCK_ENTITY.
        return new BarrelFurnitureBlockEntity(pos, state);
    }
}
