package net.velriro.client.cosmetics.render.renderer;

import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.velriro.client.cosmetics.render.model.HatGeoModel;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

/**
 * GeoRenderer used to display hat previews.
 *
 * <p>Extends GeoObjectRenderer to get its off-the-shelf rendering.
 */
@Environment(EnvType.CLIENT)
public class HatPreviewRenderer extends GeoObjectRenderer<CosmeticAnimatable> {

    public HatPreviewRenderer() {
        // Uses the same HatGeoModel singleton as the in-world layer, so the preview resolves the
        // same resources as the worn hat.
        super(HatGeoModel.INSTANCE);
    }
}
