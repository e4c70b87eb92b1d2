/*
 * Renders the nucleo block item through GeckoLib using NucleoItemGeoModel's color-dependent
 * texture, with NucleoItemEmissiveLayer added as an extra render layer at construction.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.NucleoBlockItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import software.bernie.geckolib.renderer.GeoItemRenderer;

@Environment(EnvType.CLIENT)
public class NucleoItemGeoRenderer extends GeoItemRenderer<NucleoBlockItem> {
    public NucleoItemGeoRenderer() {
        super(new NucleoItemGeoModel());
        addRenderLayer(new NucleoItemEmissiveLayer(this));
    }
}
