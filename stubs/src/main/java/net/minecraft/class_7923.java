// Stand-in for Minecraft 1.21.1 net.minecraft.registry.Registries (class_7923): only the members the mod uses.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2370<>(
            class_5321.method_29180(class_2960.method_60656("block")), class_2960.method_60656("air"),
            () -> touch(class_2246.field_10124));
    public static final class_2378<class_1792> field_41178 = new class_2370<>(
            class_5321.method_29180(class_2960.method_60656("item")), class_2960.method_60656("air"),
            () -> touch(class_1802.field_8162));
    /**
     * There is no default id here; the game's entity type registry defaults to pig.
     */
    public static final class_2378<class_1299<?>> field_41177 = new class_2370<>(
            class_5321.method_29180(class_2960.method_60656("entity_type")));
    public static final class_2378<class_2591<?>> field_41181 = new class_2370<>(
            class_5321.method_29180(class_2960.method_60656("block_entity_type")));
    public static final class_2378<class_1741> field_48976 = new class_2370<>(
            class_5321.method_29180(class_2960.method_60656("armor_material")));
    public static final class_2378<class_1761> field_44687 = new class_2370<>(
            class_5321.method_29180(class_2960.method_60656("item_group")), null,
            () -> touch(class_7706.field_40195));
    public static final class_2378<class_3917<?>> field_41187 = new class_2370<>(
            class_5321.method_29180(class_2960.method_60656("menu")));
    public static final class_2378<class_1291> field_41174 = new class_2370<>(
            class_5321.method_29180(class_2960.method_60656("mob_effect")));

    private class_7923() {
    }

    private static void touch(Object vanillaEntry) {
        // Reading a vanilla constant runs its holder's static init, which registers the vanilla entries.
    }
}
