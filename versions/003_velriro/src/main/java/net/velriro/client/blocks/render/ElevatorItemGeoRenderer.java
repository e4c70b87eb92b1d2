package net.velriro.client.blocks.render;

import net.velriro.main.blocks.elevators.ElevatorBlockItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/** Renderer GeckoLib para los BlockItems de los elevadores, con la capa emisiva de la cabina. */
@Environment(EnvType.CLIENT)
public class ElevatorItemGeoRenderer extends GeoItemRenderer<ElevatorBlockItem> {

	/**
	 * Unlike the crate item renderer, this one adds the emissive layer, so elevator items glow in
	 * inventory.
	 */
	public ElevatorItemGeoRenderer() {
		super(new ElevatorItemGeoModel());
		this.addRenderLayer(new ElevatorItemEmissiveLayer(this));
	}
}
