// Stand-in for Minecraft 1.21.1 net.minecraft.entity.SpawnGroup (class_1311): only the members the mod uses.
package net.minecraft;

public enum class_1311 {
    field_17715
}
