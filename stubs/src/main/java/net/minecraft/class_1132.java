// Stand-in for Minecraft 1.21.1 net.minecraft.server.integrated.IntegratedServer (class_1132): the single-player server;
// the host's client never runs one.
package net.minecraft;

import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;

public abstract class class_1132 extends MinecraftServer {
    protected class_1132(Path runDirectory) {
        super(runDirectory);
    }
}
