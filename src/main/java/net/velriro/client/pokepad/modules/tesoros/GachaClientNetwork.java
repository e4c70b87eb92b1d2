/*
 * Connects the gacha packets to the client. Incoming Status payloads are handed to the client
 * thread and stored in ClientGachaState, and Request packets ask the server for a fresh status,
 * either directly or rate-limited.
 */
package net.velriro.client.pokepad.modules.tesoros;

import net.velriro.gacha.network.GachaPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class GachaClientNetwork {
    /** Intervalo mínimo entre peticiones de estado en {@link #requestStatusThrottled()}. */
    private static final long REFRESH_MS = 5_000L;

    private static long lastRequestAt = 0L;

    private GachaClientNetwork() {}

    public static void register() {
        // Touching the singleton runs ClientGachaState's static block, which registers its clear
        // callback at startup.
        ClientGachaState.get();

        ClientPlayNetworking.registerGlobalReceiver(GachaPackets.Status.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientGachaState.get().update(payload)));
    }

    public static void requestStatus() {
        if (!ClientPlayNetworking.canSend(GachaPackets.Request.TYPE)) return;
        // The time is stamped only when the packet can be sent, so throttled calls keep retrying
        // while sending is unavailable.
        lastRequestAt = System.currentTimeMillis();
        ClientPlayNetworking.send(new GachaPackets.Request());
    }

    /** {@link #requestStatus()} acotado a uno cada {@link #REFRESH_MS}. */
    public static void requestStatusThrottled() {
        // Example: with the last request at 10000 ms, a call at 14000 is skipped and a call at
        // 15000 sends.
        if (System.currentTimeMillis() - lastRequestAt < REFRESH_MS) return;
        requestStatus();
    }
}
