// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.Cobblemon: only the members the mod uses.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreManager;

/** Cobblemon's server-side entry: Pokémon storage and player data. */
public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final PlayerInstancedDataStoreManager playerDataManager = new PlayerInstancedDataStoreManager();

    private Cobblemon() {
    }

    public PokemonStoreManager getStorage() {
        return storage;
    }

    public PlayerInstancedDataStoreManager getPlayerDataManager() {
        return playerDataManager;
    }
}
