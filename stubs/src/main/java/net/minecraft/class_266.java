// Stand-in for Minecraft 1.21.1 net.minecraft.scoreboard.ScoreboardObjective (class_266): only the members the mod uses.
package net.minecraft;

public class class_266 {
    private final class_269 scoreboard;
    private final String name;
    private final class_274 criterion;
    private final class_2561 displayName;
    private final class_274.class_275 renderType;
    private final boolean displayAutoUpdate;
    private final class_9022 numberFormat;

    public class_266(class_269 scoreboard, String name, class_274 criterion, class_2561 displayName,
            class_274.class_275 renderType, boolean displayAutoUpdate, class_9022 numberFormat) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criterion = criterion;
        this.displayName = displayName;
        this.renderType = renderType;
        this.displayAutoUpdate = displayAutoUpdate;
        this.numberFormat = numberFormat;
    }

    public class_269 method_1117() {
        return scoreboard;
    }

    public String method_1113() {
        return name;
    }
}
