// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.abilities.Ability: only the members the mod uses.
package com.cobblemon.mod.common.api.abilities;

/** The ability a Pokémon has. */
public class Ability {
    private final AbilityTemplate template;
    private final boolean forced;

    public Ability(AbilityTemplate template, boolean forced) {
        this.template = template;
        this.forced = forced;
    }

    public AbilityTemplate getTemplate() {
        return template;
    }

    public String getName() {
        return template.getName();
    }
}
