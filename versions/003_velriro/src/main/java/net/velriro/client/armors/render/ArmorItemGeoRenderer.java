/*
 * Renders CustomArmorItem stacks as GeckoLib items using ArmorItemGeoModel plus the emissive
 * layer. Calls made off the render thread are dropped.
 */
package net.velriro.client.armors.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.main.armors.item.CustomArmorItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import software.bernie.geckolib.renderer.GeoItemRenderer;

@Environment(EnvType.CLIENT)
public class ArmorItemGeoRenderer extends GeoItemRenderer<CustomArmorItem> {
    public ArmorItemGeoRenderer() {
        super(new ArmorItemGeoModel());
        // The glowmask pass also applies to items, so emissive armor glows in hand and in the
        // inventory.
        addRenderLayer(new ArmorEmissiveLayer(this));
    }

    @Override
    public void method_3166(
            class_1799 stack,
            class_811 displayContext,
            class_4587 poseStack,
            class_4597 bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Solo se renderiza desde el hilo de render
        if (!RenderSystem.isOnRenderThread()) {
            // Returning here draws nothing for this call; the stack is not queued for a later
            // frame.
            return;
        }
        super.method_3166(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
    }
}
