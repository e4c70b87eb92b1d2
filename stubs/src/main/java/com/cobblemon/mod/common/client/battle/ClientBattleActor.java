// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.battle.ClientBattleActor: only the members the mod uses.
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.pokemon.Pokemon;

/** A battle participant as the client sees it; {@code pokemon} is the full team only for the local player. */
public class ClientBattleActor {
    private final UUID uuid;
    private final List<Pokemon> pokemon;
    private final List<ActiveClientBattlePokemon> activePokemon = new ArrayList<>();

    public ClientBattleActor(UUID uuid, List<Pokemon> pokemon) {
        this.uuid = uuid;
        this.pokemon = List.copyOf(pokemon);
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<Pokemon> getPokemon() {
        return pokemon;
    }

    public List<ActiveClientBattlePokemon> getActivePokemon() {
        return activePokemon;
    }
}
