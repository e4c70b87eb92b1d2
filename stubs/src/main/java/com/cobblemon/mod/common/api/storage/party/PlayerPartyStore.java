// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.storage.party.PlayerPartyStore: only the members the mod uses.
package com.cobblemon.mod.common.api.storage.party;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.pokemon.Pokemon;

/**
 * A player's party: six slots. Iterating skips empty slots. A Pokémon added to a full party goes to
 * the player's PC. Every change is synced to the client party of the same player (the client and
 * server share this process, so the sync hands over the same Pokémon objects).
 */
public class PlayerPartyStore implements Iterable<Pokemon> {
    public static final int SLOTS = 6;

    private final UUID playerUUID;
    private final PCStore overflow;
    private final Pokemon[] slots = new Pokemon[SLOTS];

    public PlayerPartyStore(UUID playerUUID, PCStore overflow) {
        this.playerUUID = playerUUID;
        this.overflow = overflow;
    }

    public Pokemon get(int slot) {
        return slot >= 0 && slot < SLOTS ? slots[slot] : null;
    }

    /** Into the first free slot, or the PC when the party is full. */
    public boolean add(Pokemon pokemon) {
        for (int i = 0; i < SLOTS; i++) {
            if (slots[i] == null) {
                slots[i] = pokemon;
                sync();
                return true;
            }
        }
        return overflow != null && overflow.add(pokemon);
    }

    public boolean remove(Pokemon pokemon) {
        for (int i = 0; i < SLOTS; i++) {
            if (slots[i] == pokemon) {
                slots[i] = null;
                sync();
                return true;
            }
        }
        return false;
    }

    public int occupied() {
        return (int) Arrays.stream(slots).filter(Objects::nonNull).count();
    }

    @Override
    public Iterator<Pokemon> iterator() {
        List<Pokemon> list = new ArrayList<>();
        for (Pokemon p : slots) {
            if (p != null) {
                list.add(p);
            }
        }
        return list.iterator();
    }

    private void sync() {
        CobblemonClient.INSTANCE.getStorage().onPartySync(playerUUID, Arrays.asList(slots.clone()));
    }
}
