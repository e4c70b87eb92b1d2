// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreManager: only the members the mod uses.
package com.cobblemon.mod.common.api.storage.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.cobblemon.mod.common.api.pokedex.PokedexManager;

/** Per-player data; here the Pokédex, created on first use (in memory). */
public class PlayerInstancedDataStoreManager {
    private final Map<UUID, PokedexManager> pokedexes = new ConcurrentHashMap<>();

    public PokedexManager getPokedexData(UUID playerId) {
        return pokedexes.computeIfAbsent(playerId, id -> new PokedexManager(id));
    }
}
