// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.storage.PokemonStoreManager: only the members the mod uses.
package com.cobblemon.mod.common.api.storage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;

import net.minecraft.class_3222;

/** Each player's party and PC, created on first use and kept for the life of the server (in memory). */
public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new ConcurrentHashMap<>();
    private final Map<UUID, PCStore> pcs = new ConcurrentHashMap<>();

    public PlayerPartyStore getParty(class_3222 player) {
        return getParty(player.method_5667());
    }

    public PlayerPartyStore getParty(UUID playerUUID) {
        return parties.computeIfAbsent(playerUUID, id -> new PlayerPartyStore(id, getPC(id)));
    }

    public PCStore getPC(class_3222 player) {
        return getPC(player.method_5667());
    }

    public PCStore getPC(UUID playerUUID) {
        return pcs.computeIfAbsent(playerUUID, PCStore::new);
    }
}
