// Stand-in for Minecraft 1.21.1 net.minecraft.item.ArmorItem (class_1738): only the members the mod uses.
package net.minecraft;

public class class_1738 extends class_1792 {
    private final class_6880<class_1741> material;
    private final class_8051 type;

    public class_1738(class_6880<class_1741> material, class_8051 type, class_1792.class_1793 settings) {
        super(settings);
        this.material = material;
        this.type = type;
    }

    public class_8051 method_48398() {
        return type;
    }

    public class_1304 method_7685() {
        return type.method_48399();
    }

    /** Armour, toughness and knockback resistance of the material for this piece, as ArmorItem builds them. */
    @Override
    public class_9285 attributeModifiers() {
        class_1741 m = material.comp_349();
        return class_9285.ofArmor(m.comp_2299().getOrDefault(type, 0), m.comp_2304(), m.comp_2305());
    }

    public enum class_8051 {
        field_41934(class_1304.field_6169, 11),
        field_41935(class_1304.field_6174, 16),
        field_41936(class_1304.field_6172, 15),
        field_41937(class_1304.field_6166, 13);

        private final class_1304 slot;
        private final int baseMaxDamage;

        class_8051(class_1304 slot, int baseMaxDamage) {
            this.slot = slot;
            this.baseMaxDamage = baseMaxDamage;
        }

        public int method_56690(int multiplier) {
            return baseMaxDamage * multiplier;
        }

        public class_1304 method_48399() {
            return slot;
        }
    }
}
