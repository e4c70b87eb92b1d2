/*
 * Supplies the capsule item's GeckoLib resources, using the same geometry and animation paths as
 * the capsule block and a fixed base texture, so an item never shows a block color.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.capsule.CapsuleBlockItem;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Igual que {@link CapsuleGeoModel} pero para el {@code BlockItem} de cápsula:
 * usa siempre la textura base {@code capsule.png}.
 */
public class CapsuleItemGeoModel extends GeoModel<CapsuleBlockItem> {

    /**
     * Uses the same render-type factory as the block model, so item and block build their render
     * type the same way from a texture.
     */
    @Override
    public class_1921 getRenderType(CapsuleBlockItem animatable, class_2960 texture) {
        return class_1921.method_23580(texture);
    }

    @Override
    public class_2960 getModelResource(CapsuleBlockItem item) {
        return class_2960.method_60655("velriro-client", "geo/capsule/capsule.geo.json");
    }

    @Override
    public class_2960 getTextureResource(CapsuleBlockItem item) {
        return class_2960.method_60655("velriro-client", "textures/block/capsule/capsule.png");
    }

    @Override
    public class_2960 getAnimationResource(CapsuleBlockItem item) {
        return class_2960.method_60655("velriro-client", "animations/capsule/capsule.animation.json");
    }
}
