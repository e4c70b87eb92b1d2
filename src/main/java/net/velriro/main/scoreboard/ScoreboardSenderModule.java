/*
 * Builds scoreboard lines for each player from the registered providers and sends them as one
 * scoreboard data payload. Providers are added through addProvider and called in registration
 * order, and their lines are joined into one list. A player gets one send on join, and every
 * online player gets another every 40 ticks.
 */
package net.velriro.main.scoreboard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.velriro.main.VelriroMod;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ScoreboardSenderModule {

    private static final int INTERVAL = 40;
    /**
     * Used only in the log message. It relies on integer division, so 40 gives 2, while a value
     * such as 30 would print 1.
     */
    private static final int INTERVAL_SECONDS = INTERVAL / 20;

    /**
     * Copy-on-write storage lets addProvider run while a tick is iterating the list, without a
     * ConcurrentModificationException.
     */
    private static final List<LineProvider> providers = new CopyOnWriteArrayList<>();

    private ScoreboardSenderModule() {}

    @FunctionalInterface
    public interface LineProvider {
        List<class_2561> buildLines(class_3222 player, MinecraftServer server);
    }

    public static void initialize() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                server.execute(() -> send(handler.field_14140, server)));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.method_3780() % INTERVAL != 0) return;
            server.method_3760().method_14571().forEach(p -> send(p, server));
        });

        VelriroMod.LOGGER.info("[VelriRo] ScoreboardSenderModule initialized (refresh every {}s).", INTERVAL_SECONDS);
    }

    public static void addProvider(LineProvider provider) {
        providers.add(provider);
    }

    private static void send(class_3222 player, MinecraftServer server) {
        // Nothing is sent when there are no providers or when the providers together yield no
        // lines.
        if (providers.isEmpty()) return;

        List<class_2561> lines = buildLines(player, server);
        if (lines.isEmpty()) return;

        ServerPlayNetworking.send(player, new S2CScoreboardDataPacket(lines));
    }

    /**
     * A provider that returns null adds nothing. One that throws is logged and skipped while the
     * rest still run. Example: providers giving 2 lines, then an exception, then 1 line produce 3
     * lines.
     */
    private static List<class_2561> buildLines(class_3222 player, MinecraftServer server) {
        List<class_2561> lines = new ArrayList<>();
        for (LineProvider provider : providers) {
            try {
                List<class_2561> extra = provider.buildLines(player, server);
                if (extra != null) lines.addAll(extra);
            } catch (Exception e) {
                VelriroMod.LOGGER.error("[VelriRo] ScoreboardSenderModule: error in provider.", e);
            }
        }
        return lines;
    }
}
