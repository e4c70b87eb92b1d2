// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.entity.pokemon.PokemonEntity: only the members the mod uses.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

/** A Pokémon sent out in the world; the mod only reads the Pokémon it carries. */
public class PokemonEntity {
    private final Pokemon pokemon;

    public PokemonEntity(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
