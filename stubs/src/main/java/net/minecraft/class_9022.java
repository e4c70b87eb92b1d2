// Stand-in for Minecraft 1.21.1 net.minecraft.scoreboard.number.NumberFormat (class_9022): only the members the mod uses.
package net.minecraft;

public interface class_9022 {
}
