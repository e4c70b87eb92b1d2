/*
 * Maps a capsule block entity to its GeckoLib resources: every capsule shares one geometry and one
 * animation, and only the texture is chosen per entity from its color string.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.capsule.CapsuleBlockEntity;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Modelo GeckoLib de la cápsula. La textura depende del color del bloque:
 * {@code capsule_<color>.png}, o {@code capsule.png} si no tiene color.
 */
public class CapsuleGeoModel extends GeoModel<CapsuleBlockEntity> {

    /**
     * Replaces the default render type with one built from whatever texture getTextureResource
     * picked for this entity.
     */
    @Override
    public class_1921 getRenderType(CapsuleBlockEntity animatable, class_2960 texture) {
        return class_1921.method_23580(texture);
    }

    @Override
    public class_2960 getModelResource(CapsuleBlockEntity entity) {
        return class_2960.method_60655("velriro-client", "geo/capsule/capsule.geo.json");
    }

    @Override
    public class_2960 getTextureResource(CapsuleBlockEntity entity) {
        String color = entity.getColor();
        // A color of "red" yields textures/block/capsule/capsule_red.png, while null and an empty
        // string both fall back to capsule.png.
        String file = color != null && !color.isEmpty() ? "capsule_" + color : "capsule";
        return class_2960.method_60655("velriro-client", "textures/block/capsule/" + file + ".png");
    }

    @Override
    public class_2960 getAnimationResource(CapsuleBlockEntity entity) {
        return class_2960.method_60655("velriro-client", "animations/capsule/capsule.animation.json");
    }
}
