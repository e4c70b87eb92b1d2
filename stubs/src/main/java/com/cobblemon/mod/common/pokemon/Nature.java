// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.Nature: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

import net.minecraft.class_2960;

/** A nature: the stat it raises and the one it lowers (none for the neutral ones). */
public final class Nature {
    private final class_2960 name;
    private final Stat increasedStat;
    private final Stat decreasedStat;

    public Nature(class_2960 name, Stat increasedStat, Stat decreasedStat) {
        this.name = name;
        this.increasedStat = increasedStat;
        this.decreasedStat = decreasedStat;
    }

    public class_2960 getName() {
        return name;
    }

}
