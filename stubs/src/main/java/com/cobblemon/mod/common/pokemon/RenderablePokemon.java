// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.RenderablePokemon: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

import net.minecraft.class_1799;

/** What the GUI needs to draw a Pokémon model: species, aspects and held item. */
public class RenderablePokemon {
    private final Species species;
    private final Set<String> aspects;
    private final class_1799 heldItem;

    public RenderablePokemon(Species species, Set<String> aspects, class_1799 heldItem) {
        this.species = species;
        this.aspects = Set.copyOf(aspects);
        this.heldItem = heldItem;
    }

    public Species getSpecies() {
        return species;
    }

    public Set<String> getAspects() {
        return aspects;
    }

}
