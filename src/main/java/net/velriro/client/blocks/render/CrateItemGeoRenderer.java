/*
 * Item renderer that draws crate items through CrateItemGeoModel and adds no extra render layers.
 */
package net.velriro.client.blocks.render;

import net.velriro.main.blocks.crates.CrateBlockItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CrateItemGeoRenderer extends GeoItemRenderer<CrateBlockItem> {

    public CrateItemGeoRenderer() {
        super(new CrateItemGeoModel());
    }
}
