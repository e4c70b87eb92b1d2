// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.battle.ClientBattlePokemon: only the members the mod uses.
package com.cobblemon.mod.common.client.battle;

import java.util.UUID;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.class_5250;

/** What the client knows of a Pokémon in battle: its id, shown name and public properties. */
public class ClientBattlePokemon {
    private final UUID uuid;
    private final class_5250 displayName;
    private final PokemonProperties properties;

    public ClientBattlePokemon(UUID uuid, class_5250 displayName, PokemonProperties properties) {
        this.uuid = uuid;
        this.displayName = displayName;
        this.properties = properties;
    }

    public UUID getUuid() {
        return uuid;
    }

    public class_5250 getDisplayName() {
        return displayName;
    }

    public PokemonProperties getProperties() {
        return properties;
    }

    public Species getSpecies() {
        return PokemonSpecies.getByName(properties.getSpecies());
    }

    public int getLevel() {
        return properties.getLevel() == null ? 1 : properties.getLevel();
    }
}
