/*
 * Adds a full-bright second pass over an elevator item's baked model for emissive variants, keyed
 * on ElevatorBlockItem.getVariant(). ElevatorItemGeoRenderer registers this layer, so
 * getRenderer().reRender reaches a GeoRenderer<ElevatorBlockItem>. The incoming renderType, buffer
 * and packedLight are not used.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.elevators.ElevatorBlockItem;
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

/**
 * Capa de render emissivo para el BlockItem del elevador en inventario.
 *
 * Consistente con {@link ElevatorEmissiveLayer} (dibuja
 * textures/block/elevator/centro_e.png con packedLight = 15728880 full-bright).
 */
@Environment(EnvType.CLIENT)
public class ElevatorItemEmissiveLayer extends GeoRenderLayer<ElevatorBlockItem> {

	private static final class_2960 EMISSIVE_TEX =
			class_2960.method_60655("velriro-client",
					"textures/block/elevator/centro_e.png");

	public ElevatorItemEmissiveLayer(GeoRenderer<ElevatorBlockItem> renderer) {
		super(renderer);
	}

	@Override
	public void render(
			class_4587 poseStack,
			ElevatorBlockItem item,
			BakedGeoModel bakedModel,
			@Nullable class_1921 renderType,
			class_4597 bufferSource,
			@Nullable class_4588 buffer,
			float partialTick,
			int packedLight,
			int packedOverlay
	) {
		// Variants whose isEmissive() is false return before any buffer is requested.
		if (!item.getVariant().isEmissive()) return;

		class_1921 emissiveType =
				class_1921.method_23026(EMISSIVE_TEX);

		// Draws into the buffer for this texture's render type. 15728880 is 240 + 240 × 65536, and
		// the final -1 sets every colour bit.
		class_4588 emissiveBuf =
				bufferSource.getBuffer(emissiveType);

		// packedLight 15728880 = full bright (240 sky + 240 block)
		this.getRenderer().reRender(
				bakedModel, poseStack, bufferSource,
				item, emissiveType, emissiveBuf,
				partialTick, 15728880, packedOverlay, -1
		);
	}
}
