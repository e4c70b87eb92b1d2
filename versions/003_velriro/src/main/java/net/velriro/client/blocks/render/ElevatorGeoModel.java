/*
 * Resolves an elevator's GeckoLib assets from its variant. Geometry and animation come from
 * getModelName and the texture from getTextureName, so variants can share a model while using
 * different textures.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.elevators.ElevatorBlockEntity;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

@Environment(EnvType.CLIENT)
public class ElevatorGeoModel extends GeoModel<ElevatorBlockEntity> {

	@Override
	public class_2960 getModelResource(ElevatorBlockEntity entity) {
		// Model name "base" gives velriro-client:geo/elevator/base.geo.json, and the matching
		// animation is animations/elevator/base.animation.json.
		return class_2960.method_60655("velriro-client",
				"geo/elevator/" + entity.getVariant().getModelName() + ".geo.json");
	}

	@Override
	public class_2960 getTextureResource(ElevatorBlockEntity entity) {
		return class_2960.method_60655("velriro-client",
				"textures/block/elevator/" + entity.getVariant().getTextureName() + ".png");
	}

	@Override
	public class_2960 getAnimationResource(ElevatorBlockEntity entity) {
		return class_2960.method_60655("velriro-client",
				"animations/elevator/" + entity.getVariant().getModelName() + ".animation.json");
	}
}
