package net.velriro.client.safari.render;

import net.velriro.safari.entity.SafariProyectilEntity;
import net.minecraft.class_5617;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer del proyectil Safari: el de GeckoLib, con los modelos reducidos al
 * tamaño de un proyectil antes de dibujarlos.
 */
public class SafariProyectilRenderer extends GeoEntityRenderer<SafariProyectilEntity> {

    private static final float ESCALA = 0.7f;

    public SafariProyectilRenderer(class_5617.class_5618 context) {
        super(context, new SafariProyectilGeoModel());
        // Equal width and height scales keep the model's proportions while shrinking it to 70%.
        this.scaleWidth = ESCALA;
        this.scaleHeight = ESCALA;
    }
}
