package net.velriro.client.cosmetics.render.renderer;

import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.velriro.client.cosmetics.render.model.PetGeoModel;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import software.bernie.geckolib.renderer.GeoObjectRenderer;

/**
 * GeoRenderer used to display pet previews.
 *
 * <p>Extends GeoObjectRenderer to get its off-the-shelf rendering with its own
 * matrix handling.
 */
@Environment(EnvType.CLIENT)
public class PetPreviewRenderer extends GeoObjectRenderer<CosmeticAnimatable> {

    public PetPreviewRenderer() {
        // Uses the same PetGeoModel singleton as the pet layer, so the preview and the in-world
        // pet load the same model, texture and animation.
        super(PetGeoModel.INSTANCE);
    }
}
