// Stand-in for Minecraft 1.21.1 net.minecraft.enchantment.Enchantment (class_1887): the value type of the
// enchantment registry (class_7924.field_41265); an enchantment's data is not read by the mod.
package net.minecraft;

public final class class_1887 {
}
