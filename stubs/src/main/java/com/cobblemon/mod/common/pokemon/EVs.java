// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.EVs: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

/** Effort values, 0..252 per stat; a new Pokémon has none. */
public class EVs extends PokemonStats {
    public static final int MAX_STAT_VALUE = 252;

    public EVs() {
        for (Stats stat : Stats.values()) {
            set(stat, 0);
        }
    }

    @Override
    protected int getAcceptableMax() {
        return MAX_STAT_VALUE;
    }
}
