// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.hud.DebugHud (class_340): the F3 screen, shown when toggled
// (the host has no F3 key, so it stays hidden).
package net.minecraft;

public class class_340 {
    private boolean showDebugHud;

    class_340() {
    }

    /** shouldShowDebugHud */
    public boolean method_53536() {
        return showDebugHud;
    }
}
