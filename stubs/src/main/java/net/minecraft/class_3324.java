// Stand-in for Minecraft 1.21.1 net.minecraft.server.PlayerManager (class_3324): the players online.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public class_3222 byName(String name) {
        for (class_3222 p : players) if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /**
     * Only lists the player and caches its profile; Minecraft's join also spawns them, sends
     * packets and announces them.
     */
    public void add(class_3222 player) {
        players.add(player);
        server.method_3793().remember(player.method_7334());
    }

    public void remove(class_3222 player) {
        players.remove(player);
    }
}
