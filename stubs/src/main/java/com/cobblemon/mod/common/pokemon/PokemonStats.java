// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.PokemonStats: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

/** A value per stat, kept within [0, the subclass's per-stat limit]. */
public abstract class PokemonStats implements Iterable<Map.Entry<Stat, Integer>> {
    private final Map<Stat, Integer> stats = new LinkedHashMap<>();

    protected abstract int getAcceptableMax();

    public Integer get(Stat stat) {
        return stats.get(stat);
    }

    public int getOrDefault(Stat stat) {
        Integer value = stats.get(stat);
        return value == null ? 0 : value;
    }

    public void set(Stat stat, int value) {
        stats.put(stat, Math.max(0, Math.min(getAcceptableMax(), value)));
    }

    @Override
    public Iterator<Map.Entry<Stat, Integer>> iterator() {
        return stats.entrySet().iterator();
    }
}
