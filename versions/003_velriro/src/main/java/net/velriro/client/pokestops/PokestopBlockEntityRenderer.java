/*
 * Renders PokestopBlockEntity through GeckoLib's GeoBlockRenderer, leaving every model, animation
 * and texture choice to a new PokestopModel.
 */
package net.velriro.client.pokestops;

import net.velriro.pokestops.block.PokestopBlockEntity;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5614;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

@Environment(EnvType.CLIENT)
public final class PokestopBlockEntityRenderer extends GeoBlockRenderer<PokestopBlockEntity> {

    public PokestopBlockEntityRenderer(class_5614.class_5615 ctx) {
        super(new PokestopModel());
    }
}
