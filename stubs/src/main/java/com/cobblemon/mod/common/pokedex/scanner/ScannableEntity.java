// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokedex.scanner.ScannableEntity: only the members the mod uses.
package com.cobblemon.mod.common.pokedex.scanner;

/** Something the Pokédex scanner can focus on and scan. */
public interface ScannableEntity {
}
