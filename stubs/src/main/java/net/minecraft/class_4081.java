// Stand-in for Minecraft 1.21.1 net.minecraft.entity.effect.StatusEffectCategory (class_4081): only the members the mod uses.
package net.minecraft;

public enum class_4081 {
    field_18271
}
