package net.velriro.client.safari.render;

import net.velriro.safari.content.SafariThrowableItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Renderer de los objetos Safari en la mano y el inventario.
 *
 * <p>Hereda todo de {@link GeoItemRenderer}.
 */
public class SafariItemGeoRenderer extends GeoItemRenderer<SafariThrowableItem> {

    public SafariItemGeoRenderer() {
        // Each renderer builds its own model instance.
        super(new SafariItemGeoModel());
    }
}
