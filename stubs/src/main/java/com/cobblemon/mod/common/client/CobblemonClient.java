// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.CobblemonClient: only the members the mod uses.
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.storage.ClientStorageManager;

/** Cobblemon's client state: stores, the current battle and the Pokédex. */
public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();

    private final ClientStorageManager storage = new ClientStorageManager();
    private final ClientPokedexManager clientPokedexData = new ClientPokedexManager();
    private volatile ClientBattle battle;

    private CobblemonClient() {
    }

    public ClientStorageManager getStorage() {
        return storage;
    }

    public ClientPokedexManager getClientPokedexData() {
        return clientPokedexData;
    }

    public ClientBattle getBattle() {
        return battle;
    }

    public void setBattle(ClientBattle battle) {
        this.battle = battle;
    }

    public void endBattle() {
        this.battle = null;
    }
}
