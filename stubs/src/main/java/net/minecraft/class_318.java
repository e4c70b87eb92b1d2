// Stand-in for Minecraft 1.21.1 net.minecraft.client.util.ScreenshotRecorder (class_318): only the members the mod uses.
package net.minecraft;

/**
 * No members here, unlike Minecraft's ScreenshotRecorder.
 */
public class class_318 {
}
