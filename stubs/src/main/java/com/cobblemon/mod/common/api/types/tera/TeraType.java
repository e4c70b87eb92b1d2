// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.types.tera.TeraType: only the members the mod uses.
package com.cobblemon.mod.common.api.types.tera;

import java.util.Locale;

/** The type a Pokémon terastallizes into: one of the elemental types or "stellar". */
public final class TeraType {
    private final String name;

    public TeraType(String name) {
        this.name = name.toLowerCase(Locale.ROOT);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TeraType other && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
