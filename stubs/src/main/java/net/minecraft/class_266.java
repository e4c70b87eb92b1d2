// Stand-in for Minecraft 1.21.1 net.minecraft.scoreboard.ScoreboardObjective (class_266): only the members the mod uses.
package net.minecraft;

public class class_266 {
    private final class_269 scoreboard;
    private final String name;

    public class_266(class_269 scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public class_269 method_1117() {
        return scoreboard;
    }

    public String method_1113() {
        return name;
    }
}
