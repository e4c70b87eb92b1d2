// Stand-in for Minecraft 1.21.1 net.minecraft.entity.ai.pathing.NavigationType (class_10): only the members the mod uses.
package net.minecraft;

public enum class_10 {
}
