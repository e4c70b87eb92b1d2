/*
 * Item renderer for crate BlockItems, built on CrateItemGeoModel. Unlike CrateGeoRenderer it adds
 * no emissive layer.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.crates.CrateBlockItem;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/** Renderer GeckoLib para los BlockItems de las cajas */
@Environment(EnvType.CLIENT)
public class CrateItemGeoRenderer extends GeoItemRenderer<CrateBlockItem> {

    public CrateItemGeoRenderer() {
        super(new CrateItemGeoModel());
    }
}
