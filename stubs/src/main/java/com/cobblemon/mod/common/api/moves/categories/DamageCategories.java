// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.moves.categories.DamageCategories: only the members the mod uses.
package com.cobblemon.mod.common.api.moves.categories;

public final class DamageCategories {
    public static final DamageCategory PHYSICAL = new DamageCategory("physical");
    public static final DamageCategory SPECIAL = new DamageCategory("special");
    public static final DamageCategory STATUS = new DamageCategory("status");

    private DamageCategories() {
    }
}
