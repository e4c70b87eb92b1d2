/*
 * Mirrors ElevatorGeoModel for the item form. Paths come from the item's variant, with geometry
 * and animation keyed by getModelName and the texture by getTextureName, so an item loads the same
 * files as a placed elevator of that variant.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.elevators.ElevatorBlockItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

@Environment(EnvType.CLIENT)
public class ElevatorItemGeoModel extends GeoModel<ElevatorBlockItem> {

	@Override
	public class_2960 getModelResource(ElevatorBlockItem item) {
		return class_2960.method_60655("velriro-client",
				"geo/elevator/" + item.getVariant().getModelName() + ".geo.json");
	}

	@Override
	public class_2960 getTextureResource(ElevatorBlockItem item) {
		return class_2960.method_60655("velriro-client",
				"textures/block/elevator/" + item.getVariant().getTextureName() + ".png");
	}

	@Override
	public class_2960 getAnimationResource(ElevatorBlockItem item) {
		return class_2960.method_60655("velriro-client",
				"animations/elevator/" + item.getVariant().getModelName() + ".animation.json");
	}
}
