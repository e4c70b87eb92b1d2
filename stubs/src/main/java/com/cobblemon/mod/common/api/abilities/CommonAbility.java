// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.abilities.CommonAbility: only the members the mod uses.
package com.cobblemon.mod.common.api.abilities;

/** A regular (non-hidden) potential ability. */
public class CommonAbility implements PotentialAbility {
    private final AbilityTemplate template;

    public CommonAbility(AbilityTemplate template) {
        this.template = template;
    }

    @Override
    public AbilityTemplate getTemplate() {
        return template;
    }
}
