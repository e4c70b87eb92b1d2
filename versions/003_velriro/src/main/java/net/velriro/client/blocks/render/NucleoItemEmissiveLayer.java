/*
 * Item counterpart of NucleoEmissiveLayer: it re-renders the item's baked model with the emission
 * texture for the item's colour, at full brightness and with no emissive check. It reaches the
 * model through the GeoRenderer<NucleoBlockItem> passed to its constructor. The incoming
 * renderType, buffer and packedLight are not used.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.NucleoBlockItem;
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
public class NucleoItemEmissiveLayer extends GeoRenderLayer<NucleoBlockItem> {

	public NucleoItemEmissiveLayer(GeoRenderer<NucleoBlockItem> renderer) {
		super(renderer);
	}

	@Override
	public void render(
			class_4587 poseStack,
			NucleoBlockItem item,
			BakedGeoModel bakedModel,
			@Nullable class_1921 renderType,
			class_4597 bufferSource,
			@Nullable class_4588 buffer,
			float partialTick,
			int packedLight,
			int packedOverlay
	) {
		String colorId = item.getColor().getId();
		// Same path pattern as the block layer, so an item and a placed nucleo of the same colour
		// share one emission texture.
		class_2960 emissiveTex = class_2960.method_60655("velriro-client",
				"textures/block/nucleo/" + colorId + "/nucleo_" + colorId + "_emission.png");

		class_1921 emissiveType = class_1921.method_23026(emissiveTex);
		class_4588 emissiveBuf = bufferSource.getBuffer(emissiveType);

		// The constant 15728880 replaces packedLight, so the light level of this pass never
		// depends on the light passed in.
		this.getRenderer().reRender(
				bakedModel, poseStack, bufferSource,
				item, emissiveType, emissiveBuf,
				partialTick, 15728880, packedOverlay, -1
		);
	}
}
