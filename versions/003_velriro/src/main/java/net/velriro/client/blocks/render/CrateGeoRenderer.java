/*
 * Block renderer for crates: it draws CrateGeoModel, then the CrateEmissiveLayer glow pass, which
 * is handed this renderer so it can call reRender.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.crates.CrateBlockEntity;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

@Environment(EnvType.CLIENT)
public class CrateGeoRenderer extends GeoBlockRenderer<CrateBlockEntity> {

    public CrateGeoRenderer() {
        super(new CrateGeoModel());
        this.addRenderLayer(new CrateEmissiveLayer(this));
    }
}
