package net.velriro.client.safari.render;

import net.velriro.safari.content.SafariThrowableItem;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Modelo GeckoLib de los objetos Safari arrojables. Los archivos dependen del
 * recurso del tipo del objeto ({@code geo/safari/<recurso>.geo.json} +
 * {@code textures/entity/safari/<recurso>.png}); agregar un objeto nuevo es
 * sólo añadir su set de assets, este código no cambia.
 */
public class SafariItemGeoModel extends GeoModel<SafariThrowableItem> {

    @Override
    public class_2960 getModelResource(SafariThrowableItem item) {
        // All three paths come from the same item.tipo().recurso(), so every type needs a model, a
        // texture and an animation under that name in the velriro-client namespace.
        return class_2960.method_60655("velriro-client",
                "geo/safari/" + item.tipo().recurso() + ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(SafariThrowableItem item) {
        return class_2960.method_60655("velriro-client",
                "textures/entity/safari/" + item.tipo().recurso() + ".png");
    }

    @Override
    public class_2960 getAnimationResource(SafariThrowableItem item) {
        return class_2960.method_60655("velriro-client",
                "animations/safari/" + item.tipo().recurso() + ".animation.json");
    }
}
