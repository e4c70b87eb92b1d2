// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.battles.actor.PokemonBattleActor: only the members the mod uses.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

/** A wild Pokémon in a battle. */
public class PokemonBattleActor extends BattleActor {
    public PokemonBattleActor(BattlePokemon pokemon) {
        super(List.of(pokemon));
    }

    @Override
    public ActorType getType() {
        return ActorType.WILD;
    }
}
