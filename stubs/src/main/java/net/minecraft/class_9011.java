// Stand-in for Minecraft 1.21.1 net.minecraft.scoreboard.ScoreboardEntry (class_9011): only the members the mod uses.
package net.minecraft;

public record class_9011(String comp_2127, int comp_2128, class_2561 comp_2129, class_9022 comp_2130) {
}
