/*
 * Block renderer for elevators: ElevatorGeoModel draws the base pass, and ElevatorEmissiveLayer
 * adds the full-bright pass for emissive variants.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.elevators.ElevatorBlockEntity;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

@Environment(EnvType.CLIENT)
public class ElevatorGeoRenderer extends GeoBlockRenderer<ElevatorBlockEntity> {

	public ElevatorGeoRenderer() {
		super(new ElevatorGeoModel());
		this.addRenderLayer(new ElevatorEmissiveLayer(this));
	}
}
