/*
 * Adds a GeckoLib render layer that redraws the armor model a second time with a glowmask texture,
 * but only for items whose isEmissive returns true. The mask path is built from the item's folder
 * and armor id, so each emissive armor needs its own mask file. The pass uses a fixed light value
 * in place of the incoming packedLight.
 */
package net.velriro.client.armors.render;

import net.velriro.main.armors.item.CustomArmorItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

@Environment(EnvType.CLIENT)
public class ArmorEmissiveLayer extends GeoRenderLayer<CustomArmorItem> {
    public ArmorEmissiveLayer(GeoRenderer<CustomArmorItem> renderer) {
        super(renderer);
    }

    @Override
    public void render(
            class_4587 poseStack,
            CustomArmorItem animatable,
            BakedGeoModel bakedModel,
            @Nullable class_1921 renderType,
            class_4597 bufferSource,
            @Nullable class_4588 buffer,
            float partialTick,
            int packedLight,
            int packedOverlay
    ) {
        // Non-emissive items skip the extra pass entirely, so no glowmask resource is looked up
        // for them.
        if (!animatable.isEmissive()) {
            return;
        }
        // For example, folder "knight" and id "helm" give
        // velriro-client:textures/armor/knight/helm_glowmask.png. The identifier is rebuilt on
        // every render call.
        class_2960 glowmask = class_2960.method_60655(
                "velriro-client",
                "textures/armor/" + animatable.getFolder() + "/" + animatable.getArmorId() + "_glowmask.png"
        );
        // The render type comes from the mask texture. Its buffer is fetched from bufferSource
        // instead of using the buffer argument, which may be null. The incoming packedLight still
        // feeds getRenderColor.
        class_1921 emissiveType = class_1921.method_23026(glowmask);
        // Luz máxima para que la máscara brille sin depender de la iluminación
        this.getRenderer().reRender(
                bakedModel,
                poseStack,
                bufferSource,
                animatable,
                emissiveType,
                bufferSource.getBuffer(emissiveType),
                partialTick,
                15728880,
                packedOverlay,
                this.getRenderer().getRenderColor(animatable, partialTick, packedLight).argbInt()
        );
    }
}
