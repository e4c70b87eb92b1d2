// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.storage.ClientPC: only the members the mod uses.
package com.cobblemon.mod.common.client.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

/** The client's copy of a PC: boxes of slots, empty ones are null. */
public class ClientPC {
    private final UUID uuid;
    private final List<List<Pokemon>> boxes = new ArrayList<>();

    public ClientPC(UUID uuid, int boxCount, int boxSize) {
        this.uuid = uuid;
        for (int i = 0; i < boxCount; i++) {
            boxes.add(new ArrayList<>(Collections.nCopies(boxSize, null)));
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<List<Pokemon>> getBoxes() {
        return boxes;
    }

    public Pokemon get(PCPosition position) {
        return boxes.get(position.box()).get(position.slot());
    }

    public void set(PCPosition position, Pokemon pokemon) {
        boxes.get(position.box()).set(position.slot(), pokemon);
    }
}
