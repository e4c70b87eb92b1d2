// Stand-in for Minecraft 1.21.1 net.minecraft.block.piston.PistonBehavior (class_3619): only the members the mod uses.
package net.minecraft;

public enum class_3619 {
    field_15974,
    field_15972
}
