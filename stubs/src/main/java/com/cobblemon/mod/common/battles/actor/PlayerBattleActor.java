// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.battles.actor.PlayerBattleActor: only the members the mod uses.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import net.minecraft.class_3222;

/** A player in a battle. */
public class PlayerBattleActor extends BattleActor {
    /**
     * This stub holds the player object directly. Cobblemon keeps a UUID and looks the player up.
     */
    private final class_3222 entity;

    public PlayerBattleActor(class_3222 player, List<BattlePokemon> pokemonList) {
        super(pokemonList);
        this.entity = player;
    }

    public class_3222 getEntity() {
        return entity;
    }

    @Override
    public ActorType getType() {
        return ActorType.PLAYER;
    }
}
