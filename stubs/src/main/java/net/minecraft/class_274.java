// Stand-in for Minecraft 1.21.1 net.minecraft.scoreboard.ScoreboardCriterion (class_274): only the members the mod uses.
package net.minecraft;

public class class_274 {
    private class_274() {
    }

    /**
     * Has no constants, unlike Minecraft's INTEGER and HEARTS.
     */
    public enum class_275 {
    }
}
