// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType: only the members the mod uses.
package com.cobblemon.mod.common.api.properties;

import java.util.Collection;

/** A kind of extra property PokemonProperties.parse understands, with the keys that name it. */
public interface CustomPokemonPropertyType<T extends CustomPokemonProperty> {
    Iterable<String> getKeys();

    boolean getNeedsKey();

    T fromString(String value);

    Collection<String> examples();
}
