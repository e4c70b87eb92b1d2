// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.Overlay (class_4071): something drawn over everything
// (the loading overlay).
package net.minecraft;

public abstract class class_4071 {
}
