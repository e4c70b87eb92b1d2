// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.storage.ClientStorageManager: only the members the mod uses.
package com.cobblemon.mod.common.client.storage;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_310;

/**
 * The stores the client knows: the local player's party and the PCs the server has sent. The
 * server's stores push their contents here on every change (see PlayerPartyStore / PCStore); a
 * party is kept only when it belongs to the local player.
 */
public class ClientStorageManager {
    private ClientParty party = new ClientParty(new UUID(0, 0), 6);
    private final Map<UUID, ClientPC> pcStores = new ConcurrentHashMap<>();

    public ClientParty getParty() {
        return party;
    }

    public Map<UUID, ClientPC> getPcStores() {
        return pcStores;
    }

    /** A party sync from the server; applied when it is the local player's party. */
    public void onPartySync(UUID owner, List<Pokemon> slots) {
        if (!owner.equals(localPlayer())) {
            return;
        }
        if (!party.getUuid().equals(owner)) {
            party = new ClientParty(owner, slots.size());
        }
        for (int i = 0; i < slots.size(); i++) {
            party.set(i, slots.get(i));
        }
    }

    /** A Pokédex sync from the server, kept when the owner is the local player. */
    public static void onPokedexSync(UUID owner, java.util.Map<net.minecraft.class_2960,
            com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress> records) {
        if (owner.equals(localPlayer())) {
            com.cobblemon.mod.common.client.CobblemonClient.INSTANCE.getClientPokedexData().sync(records);
        }
    }

    /** A PC sync from the server. */
    public void onPcSync(UUID storeId, Pokemon[][] boxes) {
        if (!storeId.equals(localPlayer())) {
            return;
        }
        ClientPC pc = pcStores.computeIfAbsent(storeId, id -> new ClientPC(boxes.length, boxes.length == 0 ? 0 : boxes[0].length));
        for (int b = 0; b < boxes.length; b++) {
            for (int s = 0; s < boxes[b].length; s++) {
                pc.set(new PCPosition(b, s), boxes[b][s]);
            }
        }
    }

    private static UUID localPlayer() {
        try {
            class_310 client = class_310.method_1551();
            return client == null || client.field_1724 == null ? null : client.field_1724.method_5667();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }
}
