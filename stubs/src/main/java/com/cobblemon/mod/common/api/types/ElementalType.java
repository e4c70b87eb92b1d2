// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.types.ElementalType: only the members the mod uses.
package com.cobblemon.mod.common.api.types;

/** A Pokémon type: its name (also its Showdown id) and the colour the UI tints it with. */
public final class ElementalType {
    private final String name;
    private final int hue;

    public ElementalType(String name, int hue) {
        this.name = name;
        this.hue = hue;
    }

    public String getName() {
        return name;
    }

    public String getShowdownId() {
        return name;
    }

    public int getHue() {
        return hue;
    }

    @Override
    public String toString() {
        return name;
    }
}
