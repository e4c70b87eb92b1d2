// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.pokemon.stats.Stat: only the members the mod uses.
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
    String getShowdownId();
}
