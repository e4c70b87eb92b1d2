// Stand-in for Minecraft 1.21.1 net.minecraft.client.gl.Framebuffer (class_276): only the members the mod uses.
package net.minecraft;

/**
 * No members here, unlike Minecraft's Framebuffer.
 */
public abstract class class_276 {
}
