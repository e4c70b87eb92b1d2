/*
 * Puts the block of every Furniture constant on the class_1921.method_23581 layer and registers
 * SeatEntityRenderer for SEAT entities.
 */
package net.velriro.client.blocks.furnitures;

import net.velriro.main.blocks.furnitures.Furniture;
import net.velriro.main.blocks.furnitures.FurnitureBlocks;
import net.velriro.main.blocks.furnitures.FurnitureEntities;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1921;

public final class FurnituresClientModule {

    private FurnituresClientModule() {
    }

    public static void initialize() {
        // Todos los muebles se renderizan en la capa translúcida.
        for (Furniture furniture : Furniture.values()) {
            // The loop walks Furniture.values(), so a newly added constant is layered here with no
            // change to this method.
            BlockRenderLayerMap.INSTANCE.putBlock(FurnitureBlocks.get(furniture), class_1921.method_23581());
        }
        EntityRendererRegistry.register(FurnitureEntities.SEAT, SeatEntityRenderer::new);
    }
}
