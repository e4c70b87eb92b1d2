// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.moves.categories.DamageCategory: only the members the mod uses.
package com.cobblemon.mod.common.api.moves.categories;

/** Physical, special or status. */
public final class DamageCategory {
    private final String name;

    public DamageCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
