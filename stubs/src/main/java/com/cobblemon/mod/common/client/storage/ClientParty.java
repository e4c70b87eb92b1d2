// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.storage.ClientParty: only the members the mod uses.
package com.cobblemon.mod.common.client.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.pokemon.Pokemon;

/** The client's copy of a party: six slots, empty ones are null. */
public class ClientParty {
    private final UUID uuid;
    private final List<Pokemon> slots;

    public ClientParty(UUID uuid, int slotCount) {
        this.uuid = uuid;
        this.slots = new ArrayList<>(Collections.nCopies(slotCount, null));
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<Pokemon> getSlots() {
        return slots;
    }

    public void set(int slot, Pokemon pokemon) {
        slots.set(slot, pokemon);
    }
}
