// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager: only the members the mod uses.
package com.cobblemon.mod.common.api.storage.player.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;

import net.minecraft.class_2960;

/** The client's copy of the local player's Pokédex records. */
public class ClientPokedexManager {
    private final Map<class_2960, PokedexEntryProgress> speciesRecords = new LinkedHashMap<>();

    public Map<class_2960, PokedexEntryProgress> getSpeciesRecords() {
        return speciesRecords;
    }

    /** A Pokédex sync from the server: the local player's records as the server holds them. */
    public void sync(Map<class_2960, PokedexEntryProgress> records) {
        speciesRecords.clear();
        speciesRecords.putAll(records);
    }
}
