// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.hud.PlayerListHud (class_355): the tab list (not drawn here).
package net.minecraft;

public class class_355 {
}
