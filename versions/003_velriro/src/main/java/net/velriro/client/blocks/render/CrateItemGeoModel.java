/*
 * Resolves the same geometry, texture and animation paths as CrateGeoModel, but from the item's
 * getType() id. A crate item and a placed crate of the same type therefore load identical files.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.crates.CrateBlockItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Modelo GeckoLib para los BlockItems de cajas en inventario.
 */
@Environment(EnvType.CLIENT)
public class CrateItemGeoModel extends GeoModel<CrateBlockItem> {

    @Override
    public class_2960 getModelResource(CrateBlockItem item) {
        // Id "gold" gives velriro-client:geo/crates/gold.geo.json; the texture and animation paths
        // follow the same id pattern.
        return class_2960.method_60655("velriro-client",
                "geo/crates/" + item.getType().getId() + ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(CrateBlockItem item) {
        return class_2960.method_60655("velriro-client",
                "textures/block/crates/" + item.getType().getId() + ".png");
    }

    @Override
    public class_2960 getAnimationResource(CrateBlockItem item) {
        return class_2960.method_60655("velriro-client",
                "animations/crates/" + item.getType().getId() + ".animation.json");
    }
}
