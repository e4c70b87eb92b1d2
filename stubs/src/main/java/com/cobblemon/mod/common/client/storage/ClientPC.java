// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.storage.ClientPC: only the members the mod uses.
package com.cobblemon.mod.common.client.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

/** The client's copy of a PC: boxes of slots, empty ones are null. */
public class ClientPC {
    private final List<List<Pokemon>> boxes = new ArrayList<>();

    public ClientPC(int boxCount, int boxSize) {
        for (int i = 0; i < boxCount; i++) {
            boxes.add(new ArrayList<>(Collections.nCopies(boxSize, null)));
        }
    }

    public List<List<Pokemon>> getBoxes() {
        return boxes;
    }

    public void set(PCPosition position, Pokemon pokemon) {
        boxes.get(position.box()).set(position.slot(), pokemon);
    }
}
