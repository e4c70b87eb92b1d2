// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.SplashOverlay (class_425): the resource loading
// overlay; the host does not show one.
package net.minecraft;

public class class_425 extends class_4071 {
}
