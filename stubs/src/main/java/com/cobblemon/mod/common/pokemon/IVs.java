// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.IVs: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

import java.util.concurrent.ThreadLocalRandom;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

/** Individual values, 0..31 per stat. */
public class IVs extends PokemonStats {
    public static final int MAX_VALUE = 31;

    @Override
    protected int getAcceptableMax() {
        return MAX_VALUE;
    }

    /** Random IVs, as a freshly created Pokémon gets. */
    public static IVs createRandomIVs() {
        IVs ivs = new IVs();
        for (Stats stat : Stats.values()) {
            ivs.set(stat, ThreadLocalRandom.current().nextInt(MAX_VALUE + 1));
        }
        return ivs;
    }
}
