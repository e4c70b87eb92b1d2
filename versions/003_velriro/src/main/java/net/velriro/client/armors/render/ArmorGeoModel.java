/*
 * Maps a CustomArmorItem to the GeckoLib model, texture and animation resources for worn armor.
 * All three sit under the velriro-client namespace and are keyed by the item's folder and armor
 * id.
 */
package net.velriro.client.armors.render;

import net.velriro.main.armors.item.CustomArmorItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

@Environment(EnvType.CLIENT)
public class ArmorGeoModel extends GeoModel<CustomArmorItem> {
    @Override
    public class_2960 getModelResource(CustomArmorItem animatable) {
        // For example, folder "knight" and id "helm" resolve to
        // velriro-client:geo/knight/helm.geo.json.
        return class_2960.method_60655(
                "velriro-client",
                "geo/" + animatable.getFolder() + "/" + animatable.getArmorId() + ".geo.json"
        );
    }

    @Override
    public class_2960 getTextureResource(CustomArmorItem animatable) {
        // The base texture shares its folder and id with the mask in ArmorEmissiveLayer, without
        // the _glowmask suffix.
        return class_2960.method_60655(
                "velriro-client",
                "textures/armor/" + animatable.getFolder() + "/" + animatable.getArmorId() + ".png"
        );
    }

    @Override
    public class_2960 getAnimationResource(CustomArmorItem animatable) {
        // Animations follow the same folder/id scheme with the .animation.json suffix.
        return class_2960.method_60655(
                "velriro-client",
                "animations/" + animatable.getFolder() + "/" + animatable.getArmorId() + ".animation.json"
        );
    }
}
