// Stand-in for Minecraft 1.21.1 net.minecraft.network.packet.Packet (class_2596).
package net.minecraft;

/**
 * Unlike Minecraft's Packet, declares no apply method.
 */
public interface class_2596<T> {
}
