// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.CookieStorage (class_9112): only the members the mod uses.
package net.minecraft;

public record class_9112(java.util.Map<class_2960, byte[]> comp_2185) {
}
