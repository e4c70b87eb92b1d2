// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.properties.CustomPokemonProperty: only the members the mod uses.
package com.cobblemon.mod.common.api.properties;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

/** An extra property parsed from a properties string (registered by other mods). */
public interface CustomPokemonProperty {
    Companion Companion = new Companion();

    String asString();

    void apply(Pokemon pokemon);

    void apply(PokemonEntity pokemonEntity);

    boolean matches(Pokemon pokemon);

    boolean matches(PokemonEntity pokemonEntity);

    final class Companion {
        private final List<CustomPokemonPropertyType<?>> properties = new CopyOnWriteArrayList<>();

        private Companion() {
        }

        public void register(CustomPokemonPropertyType<?> propertyType) {
            properties.add(propertyType);
        }

        public List<CustomPokemonPropertyType<?>> getProperties() {
            return Collections.unmodifiableList(properties);
        }
    }
}
