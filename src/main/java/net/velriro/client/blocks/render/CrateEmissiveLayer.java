/*
 * Adds a second GeckoLib pass over a crate's already baked model. When the crate type reports
 * emissive parts, it re-renders the same geometry with a per-type emissive texture and a fixed
 * light value, ignoring the light the block actually receives.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.crates.CrateBlockEntity;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Capa full-bright para cajas con partes emisivas: vuelve a dibujar el modelo
 * con la textura {@code <tipo>_emissive.png} a luz máxima.
 */
public class CrateEmissiveLayer extends GeoRenderLayer<CrateBlockEntity> {

    public CrateEmissiveLayer(GeoRenderer<CrateBlockEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(class_4587 poseStack, CrateBlockEntity entity, BakedGeoModel bakedModel,
                       @Nullable class_1921 renderType, class_4597 bufferSource, @Nullable class_4588 buffer,
                       float partialTick, int packedLight, int packedOverlay) {
        // Crate types without emissive parts skip the layer entirely, so no emissive texture is
        // ever looked up for them.
        if (!entity.getCrateType().hasEmissive()) {
            return;
        }

        // For a type id of "gold" this resolves textures/block/crates/gold_emissive.png, beside
        // the base texture gold.png that the model uses.
        class_2960 emissiveTex = class_2960.method_60655(
                "velriro-client", "textures/block/crates/" + entity.getCrateType().getId() + "_emissive.png");
        class_1921 emissiveType = class_1921.method_23026(emissiveTex);
        // The buffer is fetched from the buffer source for the emissive render type rather than
        // reusing the nullable buffer passed in, which belongs to the base pass.
        class_4588 emissiveBuf = bufferSource.getBuffer(emissiveType);

        // 15728880 = luz de bloque y de cielo al máximo (full-bright).
        getRenderer().reRender(bakedModel, poseStack, bufferSource, entity, emissiveType, emissiveBuf,
                partialTick, 15728880, packedOverlay, 0xFFFFFFFF);
    }
}
