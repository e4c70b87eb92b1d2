package net.velriro.main.blocks.furnitures;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/** Block entity de los barriles de muebles ({@link FurnitureBlocks#BARREL_BLOCK_ENTITY}). */
public class BarrelFurnitureBlockEntity extends class_2586 {

    public BarrelFurnitureBlockEntity(class_2338 pos, class_2680 state) {
        super(FurnitureBlocks.BARREL_BLOCK_ENTITY, pos, state);
    }
}
