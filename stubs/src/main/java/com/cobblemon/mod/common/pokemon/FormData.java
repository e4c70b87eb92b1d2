// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.pokemon.FormData: only the members the mod uses.
package com.cobblemon.mod.common.pokemon;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.types.ElementalType;

/** One form of a species: its types, abilities, base stats, egg groups and the aspects that select it. */
public class FormData {
    private final String name;
    private final ElementalType primaryType;
    private final ElementalType secondaryType;
    private final List<PotentialAbility> abilities;
    private final Map<Stat, Integer> baseStats;
    private final Set<EggGroup> eggGroups;
    private final List<String> aspects;

    public FormData(String name, ElementalType primaryType, ElementalType secondaryType, List<PotentialAbility> abilities,
                    Map<Stat, Integer> baseStats, Set<EggGroup> eggGroups, List<String> aspects) {
        this.name = name;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.abilities = List.copyOf(abilities);
        this.baseStats = Collections.unmodifiableMap(baseStats);
        this.eggGroups = Collections.unmodifiableSet(eggGroups);
        this.aspects = List.copyOf(aspects);
    }

    public String getName() {
        return name;
    }

    /**
     * A null primary type stays null here, while Cobblemon's FormData falls back to its species'
     * primary type.
     */
    public ElementalType getPrimaryType() {
        return primaryType;
    }

    public ElementalType getSecondaryType() {
        return secondaryType;
    }

    public List<ElementalType> getTypes() {
        return secondaryType == null ? List.of(primaryType) : List.of(primaryType, secondaryType);
    }

    public List<PotentialAbility> getAbilities() {
        return abilities;
    }

    public Map<Stat, Integer> getBaseStats() {
        return baseStats;
    }

    public Set<EggGroup> getEggGroups() {
        return eggGroups;
    }

    public List<String> getAspects() {
        return aspects;
    }
}
