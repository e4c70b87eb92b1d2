// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.abilities.PotentialAbility: only the members the mod uses.
package com.cobblemon.mod.common.api.abilities;

/** An ability a form may have. */
public interface PotentialAbility {
    AbilityTemplate getTemplate();
}
