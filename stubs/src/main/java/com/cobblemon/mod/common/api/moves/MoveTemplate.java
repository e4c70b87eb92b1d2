// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.moves.MoveTemplate: only the members the mod uses.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;

/** A registered move: name, type, category, base power and PP. */
public final class MoveTemplate {
    private final String name;
    private final ElementalType elementalType;
    private final DamageCategory damageCategory;
    private final double power;
    private final int pp;

    public MoveTemplate(String name, ElementalType elementalType, DamageCategory damageCategory, double power, int pp) {
        this.name = name;
        this.elementalType = elementalType;
        this.damageCategory = damageCategory;
        this.power = power;
        this.pp = pp;
    }

    public String getName() {
        return name;
    }

    public ElementalType getElementalType() {
        return elementalType;
    }

    public DamageCategory getDamageCategory() {
        return damageCategory;
    }

    public double getPower() {
        return power;
    }

    public Move create() {
        return new Move(this, pp);
    }
}
