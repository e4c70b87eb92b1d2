// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.abilities.AbilityTemplate: only the members the mod uses.
package com.cobblemon.mod.common.api.abilities;

/** A registered ability (by its Showdown name, e.g. "levitate"). */
public final class AbilityTemplate {
    private final String name;

    public AbilityTemplate(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Ability create(boolean forced) {
        return new Ability(this, forced);
    }
}
