/*
 * Item-form counterpart of ArmorGeoModel, resolving the same geo, texture and animation paths from
 * folder and armor id, so an armor piece shown as an item uses the files it uses when worn.
 */
package net.velriro.client.armors.render;

import net.velriro.main.armors.item.CustomArmorItem;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class ArmorItemGeoModel extends GeoModel<CustomArmorItem> {

    @Override
    public class_2960 getModelResource(CustomArmorItem item) {
        return class_2960.method_60655(
                "velriro-client",
                "geo/" + item.getFolder() + "/" + item.getArmorId() + ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(CustomArmorItem item) {
        return class_2960.method_60655(
                "velriro-client",
                "textures/armor/" + item.getFolder() + "/" + item.getArmorId() + ".png");
    }

    /**
     * Animation files are looked up per armor id, e.g. animations/knight/helm.animation.json.
     */
    @Override
    public class_2960 getAnimationResource(CustomArmorItem item) {
        return class_2960.method_60655(
                "velriro-client",
                "animations/" + item.getFolder() + "/" + item.getArmorId() + ".animation.json");
    }
}
