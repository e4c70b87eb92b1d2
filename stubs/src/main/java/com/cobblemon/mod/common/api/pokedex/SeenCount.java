// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokedex.SeenCount: only the members the mod uses.
package com.cobblemon.mod.common.api.pokedex;

/** The number of species a Pokédex has seen (caught ones count as seen). */
public final class SeenCount {
    public static final SeenCount INSTANCE = new SeenCount();

    private SeenCount() {
    }

    public Integer calculate(PokedexManager dexManager) {
        return (int) dexManager.getSpeciesRecords().values().stream()
                .filter(p -> p != PokedexEntryProgress.NONE).count();
    }
}
