// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.moves.Moves: only the members the mod uses.
package com.cobblemon.mod.common.api.moves;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;

/** The registry of moves (a small set covering the stand-in's species). */
public final class Moves {
    public static final Moves INSTANCE = new Moves();
    private static final Map<String, MoveTemplate> MOVES = new LinkedHashMap<>();

    static {
        // This stub registers only these twenty moves, with fixed power and pp, so getByName gives
        // null for any other name. Cobblemon loads its full move list from data.
        register("tackle", ElementalTypes.NORMAL, DamageCategories.PHYSICAL, 40, 35);
        register("scratch", ElementalTypes.NORMAL, DamageCategories.PHYSICAL, 40, 35);
        register("quickattack", ElementalTypes.NORMAL, DamageCategories.PHYSICAL, 40, 30);
        register("growl", ElementalTypes.NORMAL, DamageCategories.STATUS, 0, 40);
        register("tailwhip", ElementalTypes.NORMAL, DamageCategories.STATUS, 0, 30);
        register("struggle", ElementalTypes.NORMAL, DamageCategories.PHYSICAL, 50, 1);
        register("ember", ElementalTypes.FIRE, DamageCategories.SPECIAL, 40, 25);
        register("flamethrower", ElementalTypes.FIRE, DamageCategories.SPECIAL, 90, 15);
        register("watergun", ElementalTypes.WATER, DamageCategories.SPECIAL, 40, 25);
        register("surf", ElementalTypes.WATER, DamageCategories.SPECIAL, 90, 15);
        register("vinewhip", ElementalTypes.GRASS, DamageCategories.PHYSICAL, 45, 25);
        register("razorleaf", ElementalTypes.GRASS, DamageCategories.PHYSICAL, 55, 25);
        register("thundershock", ElementalTypes.ELECTRIC, DamageCategories.SPECIAL, 40, 30);
        register("thunderbolt", ElementalTypes.ELECTRIC, DamageCategories.SPECIAL, 90, 15);
        register("earthquake", ElementalTypes.GROUND, DamageCategories.PHYSICAL, 100, 10);
        register("psychic", ElementalTypes.PSYCHIC, DamageCategories.SPECIAL, 90, 10);
        register("shadowball", ElementalTypes.GHOST, DamageCategories.SPECIAL, 80, 15);
        register("sludgebomb", ElementalTypes.POISON, DamageCategories.SPECIAL, 90, 10);
        register("bite", ElementalTypes.DARK, DamageCategories.PHYSICAL, 60, 25);
        register("transform", ElementalTypes.NORMAL, DamageCategories.STATUS, 0, 10);
    }

    private Moves() {
    }

    private static void register(String name, ElementalType type, DamageCategory category, double power, int pp) {
        MOVES.put(name, new MoveTemplate(name, type, category, power, pp));
    }

    public static MoveTemplate getByName(String name) {
        return name == null ? null : MOVES.get(name.toLowerCase(Locale.ROOT));
    }
}
