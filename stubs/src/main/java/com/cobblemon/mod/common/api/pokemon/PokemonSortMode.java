// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokemon.PokemonSortMode: only the members the mod uses.
package com.cobblemon.mod.common.api.pokemon;

/** The ways the PC can sort a box (one sort button each). */
public enum PokemonSortMode {
    NAME,
    POKEDEX_NUMBER,
    LEVEL,
    TYPE,
    GENDER
}
