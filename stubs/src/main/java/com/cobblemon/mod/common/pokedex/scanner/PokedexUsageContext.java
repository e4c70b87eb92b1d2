// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokedex.scanner.PokedexUsageContext: only the members the mod uses.
package com.cobblemon.mod.common.pokedex.scanner;

import net.minecraft.class_746;

/** The state of one use of the Pokédex scanner: what is in focus and how far the scan has got (0-100). */
public class PokedexUsageContext {
    private static final float PROGRESS_PER_TICK = 5f;

    private ScannableEntity scannableEntityInFocus;
    private float scanningProgress;

    public ScannableEntity getScannableEntityInFocus() {
        return scannableEntityInFocus;
    }

    public void setScannableEntityInFocus(ScannableEntity entity) {
        this.scannableEntityInFocus = entity;
    }

    public void setScanningProgress(float progress) {
        this.scanningProgress = progress;
    }

    /** One scanning tick: progress grows while something scannable is in focus. */
    public void tryScanPokemon(class_746 user) {
        if (scannableEntityInFocus == null) {
            scanningProgress = 0;
            return;
        }
        scanningProgress = Math.min(100f, scanningProgress + PROGRESS_PER_TICK);
    }

    public void resetState(boolean playSound) {
        scannableEntityInFocus = null;
        scanningProgress = 0;
    }
}
