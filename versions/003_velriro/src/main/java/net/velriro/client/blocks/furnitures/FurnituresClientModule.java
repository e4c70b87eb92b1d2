/*
 * Client setup for furniture. Every Furniture variant's block is put on the
 * class_1921.method_23581 render layer, and the seat entity is given SeatEntityRenderer.
 */
package net.velriro.client.blocks.furnitures;

import net.velriro.main.blocks.furnitures.Furniture;
import net.velriro.main.blocks.furnitures.FurnitureBlocks;
import net.velriro.main.blocks.furnitures.FurnitureEntities;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1921;

// Cliente de los muebles: cutout layer en cada variante y el renderer de SeatEntity (invisible).
@Environment(EnvType.CLIENT)
public final class FurnituresClientModule {

    private FurnituresClientModule() {}

    public static void initialize() {
        // Looping over values() covers every enum constant, so FurnitureBlocks.get must return a
        // block for each one.
        for (Furniture variant : Furniture.values()) {
            BlockRenderLayerMap.INSTANCE.putBlock(
                    FurnitureBlocks.get(variant), class_1921.method_23581());
        }
        EntityRendererRegistry.register(FurnitureEntities.SEAT, SeatEntityRenderer::new);
    }
}
