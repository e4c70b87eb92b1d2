// Stand-in for Minecraft 1.21.1 net.minecraft.item.SwordItem (class_1829): only the members the mod uses.
package net.minecraft;

public class class_1829 extends class_1792 {
    public class_1829(class_1832 material, class_1792.class_1793 settings) {
        super(settings.maxDamageIfAbsent(material.method_8025()));
    }

    public static class_9285 method_57394(class_1832 material, int baseAttackDamage, float attackSpeed) {
        return class_9285.ofAttack(baseAttackDamage + material.method_8028(), attackSpeed);
    }
}
