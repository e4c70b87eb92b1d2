// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.RenderablePokemon: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

import net.minecraft.class_1799;

/** What the GUI needs to draw a Pokémon model; model drawing is a no-op here, so nothing of it is kept. */
public class RenderablePokemon {
    public RenderablePokemon(Species species, Set<String> aspects, class_1799 heldItem) {
    }
}
