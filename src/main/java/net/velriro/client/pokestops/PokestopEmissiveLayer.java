package net.velriro.client.pokestops;

import net.velriro.pokestops.block.PokestopBlockEntity;
import net.velriro.pokestops.block.PokestopSkin;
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
 * Capa de BRILLOS del Póke-Stop. Repinta el mismo modelo GeckoLib con la textura
 * {@code _open_emissive} a luminosidad máxima.
 *
 * <p>Solo actúa con skin emisivo y fuera de cooldown; en cooldown el render
 * usa la textura cerrada de {@link PokestopModel#getTextureResource}.</p>
 */
public final class PokestopEmissiveLayer extends GeoRenderLayer<PokestopBlockEntity> {

    public PokestopEmissiveLayer(GeoRenderer<PokestopBlockEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(class_4587 poseStack, PokestopBlockEntity entity, BakedGeoModel bakedModel,
            @Nullable class_1921 renderType, class_4597 bufferSource, @Nullable class_4588 buffer,
            float partialTick, int packedLight, int packedOverlay) {
        PokestopSkin skin = entity.getSkin();
        // Sin emisivo o en cooldown: no hay capa; el render principal ya pintó
        // el estado correspondiente.
        if (!skin.hasEmissive() || entity.isClientOnCooldown()) {
            return;
        }
        // Only skins with hasEmissive() true when PokestopModel loaded have an entry, so a null
        // here skips the layer instead of binding a missing texture.
        class_2960 emissiveTexture = PokestopModel.emissiveTextureOf(skin);
        if (emissiveTexture == null) {
            return;
        }
        class_1921 emissiveType = class_1921.method_23026(emissiveTexture);
        // 15728880 is 0xF000F0, block and sky light both at 15, so the world's packedLight is
        // ignored. The final -1 is opaque white, which leaves the texture untinted.
        class_4588 emissiveBuffer = bufferSource.getBuffer(emissiveType);
        // Repinta el modelo con la textura emisiva a brillo máximo (15728880).
        getRenderer().reRender(bakedModel, poseStack, bufferSource, entity, emissiveType,
                emissiveBuffer, partialTick, 15728880, packedOverlay, -1);
    }
}
