// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokedex.PokedexManager: only the members the mod uses.
package com.cobblemon.mod.common.api.pokedex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.cobblemon.mod.common.client.storage.ClientStorageManager;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2960;

/** A player's Pokédex: how far each species has been registered (seen or caught); each change is synced to
 *  the owner's client, as the server does. */
public class PokedexManager {
    private final UUID owner;
    private final Map<class_2960, PokedexEntryProgress> speciesRecords = new LinkedHashMap<>();

    public PokedexManager(UUID owner) {
        this.owner = owner;
    }

    /** The species was seen (does not lower a caught entry). */
    public synchronized void encounter(Pokemon pokemon) {
        speciesRecords.putIfAbsent(pokemon.getSpecies().getResourceIdentifier(), PokedexEntryProgress.ENCOUNTERED);
        ClientStorageManager.onPokedexSync(owner, getSpeciesRecords());
    }

    /** The species was caught (or otherwise obtained). */
    public synchronized void obtain(Pokemon pokemon) {
        speciesRecords.put(pokemon.getSpecies().getResourceIdentifier(), PokedexEntryProgress.CAUGHT);
        ClientStorageManager.onPokedexSync(owner, getSpeciesRecords());
    }

    public synchronized Map<class_2960, PokedexEntryProgress> getSpeciesRecords() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(speciesRecords));
    }
}
