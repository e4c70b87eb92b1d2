/*
 * Builds the geo model, texture and animation locations for a crate item from its crate type's id,
 * so each crate type needs one file of each kind under matching paths in the velriro-client
 * namespace.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.crates.CrateBlockItem;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class CrateItemGeoModel extends GeoModel<CrateBlockItem> {

    /**
     * Uses a render type built directly from the texture that getTextureResource supplies.
     */
    @Override
    public class_1921 getRenderType(CrateBlockItem animatable, class_2960 texture) {
        return class_1921.method_23580(texture);
    }

    @Override
    public class_2960 getModelResource(CrateBlockItem animatable) {
        // A type id of oak, for example, gives geo/crates/oak.geo.json, and the texture and
        // animation paths follow the same pattern.
        return class_2960.method_60655("velriro-client",
                "geo/crates/" + animatable.getType().getId() + ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(CrateBlockItem animatable) {
        return class_2960.method_60655("velriro-client",
                "textures/block/crates/" + animatable.getType().getId() + ".png");
    }

    @Override
    public class_2960 getAnimationResource(CrateBlockItem animatable) {
        return class_2960.method_60655("velriro-client",
                "animations/crates/" + animatable.getType().getId() + ".animation.json");
    }
}
