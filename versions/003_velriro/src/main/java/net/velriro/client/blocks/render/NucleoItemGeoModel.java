/*
 * Tells GeckoLib where to find the nucleo block item's geometry, animation and texture. The model
 * and animation are fixed and shared by every item. The texture is chosen per item from its color.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.NucleoBlockItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

@Environment(EnvType.CLIENT)
public class NucleoItemGeoModel extends GeoModel<NucleoBlockItem> {

    private static final class_2960 MODEL = class_2960.method_60655(
            "velriro-client", "geo/nucleo/nucleo.geo.json");

    private static final class_2960 ANIMATION = class_2960.method_60655(
            "velriro-client", "animations/nucleo/nucleo.animation.json");

    @Override
    public class_2960 getModelResource(NucleoBlockItem animatable) {
        return MODEL;
    }

    @Override
    public class_2960 getTextureResource(NucleoBlockItem animatable) {
        String colorId = animatable.getColor().getId();
        // For a color whose getId() returns "red", this resolves
        // velriro-client:textures/block/nucleo/red/nucleo_red.png. The id appears verbatim in both
        // the folder and the file name.
        return class_2960.method_60655(
                "velriro-client",
                "textures/block/nucleo/" + colorId + "/nucleo_" + colorId + ".png"
        );
    }

    @Override
    public class_2960 getAnimationResource(NucleoBlockItem animatable) {
        return ANIMATION;
    }
}
