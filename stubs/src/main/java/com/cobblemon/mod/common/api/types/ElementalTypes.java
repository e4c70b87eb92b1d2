// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.types.ElementalTypes: only the members the mod uses.
package com.cobblemon.mod.common.api.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The registry of the eighteen types. */
public final class ElementalTypes {
    private static final List<ElementalType> ALL = new ArrayList<>();

    public static final ElementalType NORMAL = register("normal", 0xA8A77A);
    public static final ElementalType FIRE = register("fire", 0xEE8130);
    public static final ElementalType WATER = register("water", 0x6390F0);
    public static final ElementalType GRASS = register("grass", 0x7AC74C);
    public static final ElementalType ELECTRIC = register("electric", 0xF7D02C);
    public static final ElementalType ICE = register("ice", 0x96D9D6);
    public static final ElementalType FIGHTING = register("fighting", 0xC22E28);
    public static final ElementalType POISON = register("poison", 0xA33EA1);
    public static final ElementalType GROUND = register("ground", 0xE2BF65);
    public static final ElementalType FLYING = register("flying", 0xA98FF3);
    public static final ElementalType PSYCHIC = register("psychic", 0xF95587);
    public static final ElementalType BUG = register("bug", 0xA6B91A);
    public static final ElementalType ROCK = register("rock", 0xB6A136);
    public static final ElementalType GHOST = register("ghost", 0x735797);
    public static final ElementalType DRAGON = register("dragon", 0x6F35FC);
    public static final ElementalType DARK = register("dark", 0x705746);
    public static final ElementalType STEEL = register("steel", 0xB7B7CE);
    public static final ElementalType FAIRY = register("fairy", 0xD685AD);

    private ElementalTypes() {
    }

    private static ElementalType register(String name, int hue) {
        ElementalType type = new ElementalType(name, hue);
        ALL.add(type);
        return type;
    }

    public static List<ElementalType> all() {
        return Collections.unmodifiableList(ALL);
    }
}
