/*
 * Block renderer for the nucleo that draws the colour-textured model, then the colour-matched
 * emissive layer.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.NucleoBlockEntity;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class NucleoGeoRenderer extends GeoBlockRenderer<NucleoBlockEntity> {

    public NucleoGeoRenderer() {
        super(new NucleoGeoModel());
        addRenderLayer(new NucleoEmissiveLayer(this));
    }
}
