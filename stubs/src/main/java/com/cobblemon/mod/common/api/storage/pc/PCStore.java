// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.storage.pc.PCStore: only the members the mod uses.
package com.cobblemon.mod.common.api.storage.pc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.pokemon.Pokemon;

/**
 * A PC: boxes of 30 slots. Every change is synced to the client PC store with the same id (the
 * client and server share this process, so the sync hands over the same Pokémon objects).
 */
public class PCStore implements Iterable<Pokemon> {
    public static final int BOX_COUNT = 30;
    public static final int BOX_SIZE = 30;

    private final UUID uuid;
    private final Pokemon[][] boxes = new Pokemon[BOX_COUNT][BOX_SIZE];

    public PCStore(UUID uuid) {
        this.uuid = uuid;
    }

    /** Into the first free slot; false when every box is full. */
    public boolean add(Pokemon pokemon) {
        for (int b = 0; b < BOX_COUNT; b++) {
            for (int s = 0; s < BOX_SIZE; s++) {
                if (boxes[b][s] == null) {
                    boxes[b][s] = pokemon;
                    sync();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean remove(Pokemon pokemon) {
        for (Pokemon[] box : boxes) {
            for (int s = 0; s < BOX_SIZE; s++) {
                if (box[s] == pokemon) {
                    box[s] = null;
                    sync();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Iterator<Pokemon> iterator() {
        List<Pokemon> list = new ArrayList<>();
        for (Pokemon[] box : boxes) {
            for (Pokemon p : box) {
                if (p != null) {
                    list.add(p);
                }
            }
        }
        return list.iterator();
    }

    private void sync() {
        CobblemonClient.INSTANCE.getStorage().onPcSync(uuid, boxes);
    }
}
