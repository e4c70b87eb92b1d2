// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.GameMenuScreen (class_433): the pause menu.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
        this.showMenu = showMenu;
    }

    @Override
    protected void method_25426() {
        // Only Return to Game is added; Minecraft's menu also has options, statistics and
        // disconnect buttons.
        if (showMenu) {
            method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"),
                    b -> this.field_22787.method_1507(null))
                    .method_46434(this.field_22789 / 2 - 102, this.field_22790 / 4 + 24 - 16, 204, 20).method_46431());
        }
    }

    /** shouldShowMenu */
    public boolean method_53558() {
        return showMenu;
    }
}
