// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokedex.CaughtCount: only the members the mod uses.
package com.cobblemon.mod.common.api.pokedex;

/** The number of species a Pokédex has caught. */
public final class CaughtCount {
    public static final CaughtCount INSTANCE = new CaughtCount();

    private CaughtCount() {
    }

    public Integer calculate(PokedexManager dexManager) {
        return (int) dexManager.getSpeciesRecords().values().stream()
                .filter(p -> p == PokedexEntryProgress.CAUGHT).count();
    }
}
