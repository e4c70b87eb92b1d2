/*
 * Block renderer for elevators that draws the variant-based model, then the emissive layer over
 * it.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.elevators.ElevatorBlockEntity;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class ElevatorGeoRenderer extends GeoBlockRenderer<ElevatorBlockEntity> {

    public ElevatorGeoRenderer() {
        super(new ElevatorGeoModel());
        // The layer gets this renderer so its reRender pass reuses the same model and pose.
        addRenderLayer(new ElevatorEmissiveLayer(this));
    }
}
