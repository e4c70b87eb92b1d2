// Stand-in for Minecraft 1.21.1 net.minecraft.server.integrated.IntegratedServer (class_1132): the single-player server;
// the host's client never runs one.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1132 extends MinecraftServer {
}
