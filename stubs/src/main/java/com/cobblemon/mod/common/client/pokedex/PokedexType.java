// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.pokedex.PokedexType: only the members the mod uses.
package com.cobblemon.mod.common.client.pokedex;

/** The colour of the Pokédex item the GUI is opened with. */
public enum PokedexType {
    RED,
    YELLOW,
    GREEN,
    BLUE,
    PINK,
    BLACK,
    WHITE
}
