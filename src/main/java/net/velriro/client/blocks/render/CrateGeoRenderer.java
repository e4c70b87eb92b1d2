package net.velriro.client.blocks.render;

import net.velriro.main.blocks.crates.CrateBlockEntity;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * The base pass comes from CrateGeoModel.
 */
public class CrateGeoRenderer extends GeoBlockRenderer<CrateBlockEntity> {

    /**
     * The layer is registered once per renderer instance and is shared by every crate it draws.
     */
    public CrateGeoRenderer() {
        super(new CrateGeoModel());
        // Capa emisiva para las partes que brillan; sin ella, la textura
        // _emissive.png no se dibuja.
        addRenderLayer(new CrateEmissiveLayer(this));
    }
}
