/*
 * Item renderer for elevators that draws the variant-based item model, then the emissive item
 * layer over it.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.elevators.ElevatorBlockItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ElevatorItemGeoRenderer extends GeoItemRenderer<ElevatorBlockItem> {

    public ElevatorItemGeoRenderer() {
        super(new ElevatorItemGeoModel());
        addRenderLayer(new ElevatorItemEmissiveLayer(this));
    }
}
