// Stand-in for Minecraft 1.21.1 net.minecraft.server.command.ServerCommandSource (class_2168): who runs a
// command (a player or the console), with its permission level; replies are printed by the host.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import host.HostLog;
import net.minecraft.server.MinecraftServer;

import java.util.function.Supplier;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;
    private final String name;

    public class_2168(MinecraftServer server, class_1297 entity, int level, String name) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.name = name;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_1297 method_9228() {
        return entity;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) return player;
        throw new CommandSyntaxException(() -> "A player is required to run this command here");
    }

    public boolean method_9259(int requiredLevel) {
        return level >= requiredLevel;
    }

    /**
     * broadcastToOps is ignored in this stub; Minecraft also relays the feedback to operators when
     * it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        reply(feedback.get(), false);
    }

    public void method_9213(class_2561 message) {
        reply(message, true);
    }

    private void reply(class_2561 message, boolean error) {
        if (entity instanceof class_3222 player) {
            // Errors reach a player unstyled here, while Minecraft shows them in red.
            player.method_43496(message);
        } else {
            HostLog.print("[" + (error ? "error " : "") + name + "] " + message.getString());
        }
    }
}
