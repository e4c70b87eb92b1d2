// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokemon.Natures: only the members the mod uses.
package com.cobblemon.mod.common.api.pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Nature;

import net.minecraft.class_2960;

/** The registry of the 25 natures. */
public final class Natures {
    private static final List<Nature> ALL = new ArrayList<>();

    static {
        register("hardy", null, null);
        register("lonely", Stats.ATTACK, Stats.DEFENCE);
        register("brave", Stats.ATTACK, Stats.SPEED);
        register("adamant", Stats.ATTACK, Stats.SPECIAL_ATTACK);
        register("naughty", Stats.ATTACK, Stats.SPECIAL_DEFENCE);
        register("bold", Stats.DEFENCE, Stats.ATTACK);
        register("docile", null, null);
        register("relaxed", Stats.DEFENCE, Stats.SPEED);
        register("impish", Stats.DEFENCE, Stats.SPECIAL_ATTACK);
        register("lax", Stats.DEFENCE, Stats.SPECIAL_DEFENCE);
        register("timid", Stats.SPEED, Stats.ATTACK);
        register("hasty", Stats.SPEED, Stats.DEFENCE);
        register("serious", null, null);
        register("jolly", Stats.SPEED, Stats.SPECIAL_ATTACK);
        register("naive", Stats.SPEED, Stats.SPECIAL_DEFENCE);
        register("modest", Stats.SPECIAL_ATTACK, Stats.ATTACK);
        register("mild", Stats.SPECIAL_ATTACK, Stats.DEFENCE);
        register("quiet", Stats.SPECIAL_ATTACK, Stats.SPEED);
        register("bashful", null, null);
        register("rash", Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE);
        register("calm", Stats.SPECIAL_DEFENCE, Stats.ATTACK);
        register("gentle", Stats.SPECIAL_DEFENCE, Stats.DEFENCE);
        register("sassy", Stats.SPECIAL_DEFENCE, Stats.SPEED);
        register("careful", Stats.SPECIAL_DEFENCE, Stats.SPECIAL_ATTACK);
        register("quirky", null, null);
    }

    private Natures() {
    }

    private static void register(String name, Stats increased, Stats decreased) {
        ALL.add(new Nature(class_2960.method_60655("cobblemon", name), increased, decreased));
    }

    /** By name ("adamant" or "cobblemon:adamant"); null when there is no such nature. */
    public static Nature getNature(String name) {
        // A null name gives null in this stub; Cobblemon declares the parameter as non-null in
        // Kotlin, so passing null there throws.
        if (name == null) {
            return null;
        }
        String key = name.toLowerCase(Locale.ROOT);
        if (key.contains(":")) {
            key = key.substring(key.indexOf(':') + 1);
        }
        for (Nature nature : ALL) {
            if (nature.getName().method_12832().equals(key)) {
                return nature;
            }
        }
        return null;
    }

    public static Nature getRandomNature() {
        return ALL.get(ThreadLocalRandom.current().nextInt(ALL.size()));
    }
}
