/*
 * Resolves a crate block entity's three GeckoLib assets from its crate type id, so each type gets
 * its own geometry, texture and animation file.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.crates.CrateBlockEntity;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

@Environment(EnvType.CLIENT)
public class CrateGeoModel extends GeoModel<CrateBlockEntity> {

    @Override
    public class_2960 getModelResource(CrateBlockEntity entity) {
        // For id "gold" the three methods return geo/crates/gold.geo.json,
        // textures/block/crates/gold.png and animations/crates/gold.animation.json, all under
        // velriro-client.
        return class_2960.method_60655("velriro-client",
                "geo/crates/" + entity.getCrateType().getId() + ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(CrateBlockEntity entity) {
        return class_2960.method_60655("velriro-client",
                "textures/block/crates/" + entity.getCrateType().getId() + ".png");
    }

    @Override
    public class_2960 getAnimationResource(CrateBlockEntity entity) {
        return class_2960.method_60655("velriro-client",
                "animations/crates/" + entity.getCrateType().getId() + ".animation.json");
    }
}
