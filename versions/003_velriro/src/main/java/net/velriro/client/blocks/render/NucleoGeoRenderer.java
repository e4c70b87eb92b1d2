/*
 * Block renderer for nucleos: NucleoGeoModel draws the colour-textured base, and
 * NucleoEmissiveLayer adds its full-bright emission pass.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.NucleoBlockEntity;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

@Environment(EnvType.CLIENT)
public class NucleoGeoRenderer extends GeoBlockRenderer<NucleoBlockEntity> {

	public NucleoGeoRenderer() {
		super(new NucleoGeoModel());
		this.addRenderLayer(new NucleoEmissiveLayer(this));
	}
}
