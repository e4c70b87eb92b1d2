/*
 * Supplies nucleo block assets. The model and animation are fixed, and only the texture path
 * depends on the block entity's colour id.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.NucleoBlockEntity;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Modelo GeoLib del nucleo: el .geo.json y .animation.json son comunes a todos los colores;
 * solo cambia la textura.
 */
public class NucleoGeoModel extends GeoModel<NucleoBlockEntity> {

    /**
     * The shared model and animation identifiers are built once and returned for every block
     * entity.
     */
    private static final class_2960 MODEL =
            class_2960.method_60655("velriro-client", "geo/nucleo/nucleo.geo.json");
    private static final class_2960 ANIMATION = class_2960.method_60655("velriro-client",
            "animations/nucleo/nucleo.animation.json");

    @Override
    public class_2960 getModelResource(NucleoBlockEntity animatable) {
        return MODEL;
    }

    @Override
    public class_2960 getTextureResource(NucleoBlockEntity animatable) {
        // A colour id of blue gives textures/block/nucleo/blue/nucleo_blue.png, and the emission
        // texture sits in that same folder.
        String color = animatable.getColor().getId();
        return class_2960.method_60655("velriro-client",
                "textures/block/nucleo/" + color + "/nucleo_" + color + ".png");
    }

    @Override
    public class_2960 getAnimationResource(NucleoBlockEntity animatable) {
        return ANIMATION;
    }
}
