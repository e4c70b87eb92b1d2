// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.CobblemonItems: only the Poké Balls the mod's default data
// names (tiers.yml loot), registered under their Cobblemon ids so lookups by id find them.
package com.cobblemon.mod.common;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class CobblemonItems {
    public static final class_1792 POKE_BALL = register("poke_ball");
    public static final class_1792 GREAT_BALL = register("great_ball");
    public static final class_1792 ULTRA_BALL = register("ultra_ball");

    private CobblemonItems() {
    }

    /** Cobblemon registers its items when it starts; the host calls this once before the mods' entrypoints. */
    public static void register() {
        // Loading the class registers the fields above.
    }

    private static class_1792 register(String name) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", name),
                new class_1792(new class_1792.class_1793()));
    }
}
