// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.pokedex.PokedexScannerRenderer: only the members the mod uses.
package com.cobblemon.mod.common.client.pokedex;

import net.minecraft.class_332;
import net.minecraft.class_9779;

/** The Pokédex scanner's screen overlay; drawing it is a no-op here. */
public class PokedexScannerRenderer {
    public void onRenderOverlay(class_332 graphics, class_9779 tickCounter) {
    }
}
