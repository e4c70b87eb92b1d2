// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.abilities.Abilities: only the members the mod uses.
package com.cobblemon.mod.common.api.abilities;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The registry of abilities the stand-in's species and the mod's rules name. */
public final class Abilities {
    private static final Map<String, AbilityTemplate> ABILITIES = new LinkedHashMap<>();

    static {
        // This stub has a fixed list of names, so any other ability gives null. Cobblemon loads
        // every ability from its data.
        for (String name : new String[] {
                "overgrow", "chlorophyll", "blaze", "solarpower", "torrent", "raindish", "static",
                "lightningrod", "runaway", "adaptability", "anticipation", "pressure", "unnerve", "limber",
                "imposter", "levitate", "neutralizinggas", "stench", "guts", "hustle", "gluttony", "thickfat",
                "protean", "wonderguard", "eartheater", "flashfire", "wellbakedbody", "waterabsorb", "dryskin",
                "stormdrain", "voltabsorb", "motordrive", "sapsipper", "moldbreaker", "turboblaze", "teravolt"}) {
            ABILITIES.put(name, new AbilityTemplate(name));
        }
    }

    private Abilities() {
    }

    public static AbilityTemplate get(String name) {
        return name == null ? null : ABILITIES.get(name.toLowerCase(Locale.ROOT));
    }
}
