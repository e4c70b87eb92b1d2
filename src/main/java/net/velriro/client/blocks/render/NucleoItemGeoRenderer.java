/*
 * Item renderer for the nucleo that draws the colour-textured item model, then the emissive item
 * layer.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.NucleoBlockItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class NucleoItemGeoRenderer extends GeoItemRenderer<NucleoBlockItem> {

    public NucleoItemGeoRenderer() {
        super(new NucleoItemGeoModel());
        addRenderLayer(new NucleoItemEmissiveLayer(this));
    }
}
