package net.velriro.client.safari.render;

import net.velriro.safari.entity.SafariProyectilEntity;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Modelo GeckoLib del proyectil Safari. Igual que en el ítem: los archivos
 * dependen del recurso del tipo y agregar uno es sólo sumar sus assets.
 */
public class SafariProyectilGeoModel extends GeoModel<SafariProyectilEntity> {

    @Override
    public class_2960 getModelResource(SafariProyectilEntity entidad) {
        // These are the same paths the item model builds, so an item and its projectile of the
        // same tipo load one shared model, texture and animation.
        return class_2960.method_60655("velriro-client",
                "geo/safari/" + entidad.tipo().recurso() + ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(SafariProyectilEntity entidad) {
        return class_2960.method_60655("velriro-client",
                "textures/entity/safari/" + entidad.tipo().recurso() + ".png");
    }

    @Override
    public class_2960 getAnimationResource(SafariProyectilEntity entidad) {
        return class_2960.method_60655("velriro-client",
                "animations/safari/" + entidad.tipo().recurso() + ".animation.json");
    }
}
