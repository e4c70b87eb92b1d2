/*
 * On each player join, checks two permission nodes for that player and sends both results to the
 * client in one S2CScoreboardConfigPacket.
 */
package net.velriro.main.scoreboard;

import net.velriro.autoregister.LpHelper;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class ScoreboardConfigModule {

    public static final String PERMISSION_HIDE_DATE = "velriro.hideDate";
    public static final String PERMISSION_TOGGLE_SCOREBOARD = "velriro.toggleScoreboard";

    private ScoreboardConfigModule() {}

    /**
     * Call once at startup; each call registers another join listener, so repeated calls would
     * send the packet more than once per join.
     */
    public static void initialize() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;
            // The permission checks and the send are queued through server.execute rather than run
            // directly inside the join callback.
            server.execute(() -> {
                boolean hideDate = LpHelper.has(player.method_5667(), PERMISSION_HIDE_DATE);
                boolean canToggle = LpHelper.has(player.method_5667(), PERMISSION_TOGGLE_SCOREBOARD);
                ServerPlayNetworking.send(player, new S2CScoreboardConfigPacket(hideDate, canToggle));
            });
        });
    }
}
