// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.ClientPlayNetworkHandler (class_634): the client's side
// of the connection. A chat command is printed, run by the client commands if it is one (as Fabric API does),
// else handed to the server through the host's sink.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import host.ClientDriver;
import host.HostLog;
import net.fabricmc.fabric.impl.client.command.ClientCommandInternals;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class class_634 {
    private final GameProfile profile;
    private final class_642 serverInfo;
    private final class_5455.class_6890 registryManager;
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();

    public class_634(GameProfile profile, class_642 serverInfo, class_5455.class_6890 registryManager) {
        this.profile = profile;
        this.serverInfo = serverInfo;
        this.registryManager = registryManager;
        this.playerList.put(profile.getId(), new class_640());
    }

    /** getProfile */
    public GameProfile method_2879() {
        return profile;
    }

    /** getServerInfo */
    public class_642 method_45734() {
        return serverInfo;
    }

    /** getRegistryManager */
    public class_5455.class_6890 method_29091() {
        return registryManager;
    }

    /** getPlayerListEntry */
    public class_640 method_2871(UUID uuid) {
        return playerList.get(uuid);
    }

    /** sendChatCommand: {@code command} without its slash. */
    public void method_45730(String command) {
        HostLog.print("[chat-command] /" + command);
        if (ClientCommandInternals.executeCommand(command)) {
            return;
        }
        Consumer<String> sink = ClientDriver.chatCommandSink;
        if (sink != null) {
            sink.accept(command);
        }
    }
}
