// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.narration.NarrationMessageBuilder (class_6382):
// narration is not rebuilt, so the builder carries nothing.
package net.minecraft;

public interface class_6382 {
}
