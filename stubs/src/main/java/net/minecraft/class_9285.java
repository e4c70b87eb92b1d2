// Stand-in for Minecraft 1.21.1 net.minecraft.component.type.AttributeModifiersComponent (class_9285): the attribute
// modifiers an item applies when held (attribute id -> amount added), as tools build them.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps only attribute id and amount per modifier; the game's entries also carry a modifier id,
 * operation and slot.
 */
public final class class_9285 {
    static final class_9285 EMPTY = new class_9285(Map.of());

    private final Map<String, Double> modifiers;

    class_9285(Map<String, Double> modifiers) {
        this.modifiers = Collections.unmodifiableMap(new LinkedHashMap<>(modifiers));
    }

    static class_9285 ofAttack(double attackDamage, double attackSpeed) {
        Map<String, Double> map = new LinkedHashMap<>();
        map.put("minecraft:generic.attack_damage", attackDamage);
        map.put("minecraft:generic.attack_speed", attackSpeed);
        return new class_9285(map);
    }

    static class_9285 ofArmor(int armor, float toughness, float knockbackResistance) {
        Map<String, Double> map = new LinkedHashMap<>();
        map.put("minecraft:generic.armor", (double) armor);
        map.put("minecraft:generic.armor_toughness", Double.valueOf(Float.toString(toughness)));
        if (knockbackResistance > 0) {
            map.put("minecraft:generic.knockback_resistance", Double.valueOf(Float.toString(knockbackResistance)));
        }
        return new class_9285(map);
    }

    @Override
    public String toString() {
        return "AttributeModifiers" + modifiers;
    }
}
