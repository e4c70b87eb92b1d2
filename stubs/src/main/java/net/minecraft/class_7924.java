// Stand-in for Minecraft 1.21.1 net.minecraft.registry.RegistryKeys (class_7924): only the members the mod uses.
package net.minecraft;

public interface class_7924 {
    class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60656("dimension"));
    class_5321<class_2378<class_1887>> field_41265 = class_5321.method_29180(class_2960.method_60656("enchantment"));
    class_5321<class_2378<class_8056>> field_42082 = class_5321.method_29180(class_2960.method_60656("trim_pattern"));
    class_5321<class_2378<class_8054>> field_42083 = class_5321.method_29180(class_2960.method_60656("trim_material"));
}
