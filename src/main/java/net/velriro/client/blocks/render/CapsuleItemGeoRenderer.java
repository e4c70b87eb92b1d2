package net.velriro.client.blocks.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.main.blocks.capsule.CapsuleBlockItem;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Renderer del ítem de cápsula que no dibuja nada cuando se le llama fuera
 * del hilo de render.
 */
public class CapsuleItemGeoRenderer extends GeoItemRenderer<CapsuleBlockItem> {

    public CapsuleItemGeoRenderer() {
        super(new CapsuleItemGeoModel());
    }

    @Override
    public void method_3166(class_1799 stack, class_811 displayContext, class_4587 poseStack, class_4597 bufferSource, int packedLight, int packedOverlay) {
        // Calls from any other thread draw nothing at all, so the item is simply missing in those
        // contexts.
        if (!RenderSystem.isOnRenderThread()) {
            return;
        }
        super.method_3166(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
    }
}
