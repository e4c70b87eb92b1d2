// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.battles.model.actor.BattleActor: only the members the mod uses.
package com.cobblemon.mod.common.api.battles.model.actor;

import java.util.List;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

/** One side's participant in a battle and the Pokémon it brought. */
public abstract class BattleActor {
    private final List<BattlePokemon> pokemonList;

    protected BattleActor(List<BattlePokemon> pokemonList) {
        this.pokemonList = List.copyOf(pokemonList);
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }

    public abstract ActorType getType();
}
