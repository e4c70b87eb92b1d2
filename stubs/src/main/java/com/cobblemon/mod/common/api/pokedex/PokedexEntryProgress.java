// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress: only the members the mod uses.
package com.cobblemon.mod.common.api.pokedex;

public enum PokedexEntryProgress {
    NONE,
    ENCOUNTERED,
    CAUGHT
}
