// Stand-in for Minecraft 1.21.1 net.minecraft.scoreboard.ScoreboardDisplaySlot (class_8646): only the members the mod uses.
package net.minecraft;

public enum class_8646 {
    field_45157
}
