// Stand-in for Minecraft 1.21.1 net.minecraft.sound.SoundCategory (class_3419): only the members the mod uses.
package net.minecraft;

public enum class_3419 {
    field_15250,
    field_15245,
    field_15248
}
