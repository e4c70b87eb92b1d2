/*
 * Chooses elevator block assets from the block entity's variant. The model and animation share the
 * variant's model name, while the texture uses its separate texture name, so two variants can
 * share geometry but look different.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.elevators.ElevatorBlockEntity;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class ElevatorGeoModel extends GeoModel<ElevatorBlockEntity> {

    @Override
    public class_2960 getModelResource(ElevatorBlockEntity animatable) {
        return class_2960.method_60655("velriro-client",
                "geo/elevator/" + animatable.getVariant().getModelName() + ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(ElevatorBlockEntity animatable) {
        // The texture name can differ from the model name used by the other two paths.
        return class_2960.method_60655("velriro-client",
                "textures/block/elevator/" + animatable.getVariant().getTextureName() + ".png");
    }

    @Override
    public class_2960 getAnimationResource(ElevatorBlockEntity animatable) {
        return class_2960.method_60655("velriro-client",
                "animations/elevator/" + animatable.getVariant().getModelName() + ".animation.json");
    }
}
