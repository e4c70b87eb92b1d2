package net.velriro.client.pokepad.modules.tesoros;

import net.velriro.pokepad.tesoros.network.TesorosPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Red de Tesoros del lado cliente. Register de sync entrante + envíos de pedidos, compra y apertura.
 *
 * <p>Los envíos se omiten si el servidor no acepta el canal correspondiente. */
public final class TesorosClientNetwork {
    private TesorosClientNetwork() {
    }

    /**
     * The state update goes through ctx.client().execute, so it runs on the client thread, where
     * the screens read ClientTesorosState.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(
                TesorosPackets.Sync.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        ClientTesorosState.updateFromJson(payload.json())));
    }

    public static void requestCrates() {
        send(new TesorosPackets.Request("crates"));
    }

    public static void requestPrizes(String crateId) {
        // The request key is "prizes:" plus the id, e.g. "rocket" gives "prizes:rocket". A null id
        // becomes "prizes:null".
        send(new TesorosPackets.Request("prizes:" + crateId));
    }

    private static void send(TesorosPackets.Request req) {
        // If the server has not registered the channel, the request is dropped with no error and
        // no retry.
        if (!ClientPlayNetworking.canSend(TesorosPackets.Request.TYPE)) return;
        ClientPlayNetworking.send(req);
    }

    public static void sendBuy(String crateId, int amount) {
        if (!ClientPlayNetworking.canSend(TesorosPackets.Buy.TYPE)) return;
        ClientPlayNetworking.send(new TesorosPackets.Buy(crateId, amount));
    }

    public static void sendOpen(String crateId) {
        if (!ClientPlayNetworking.canSend(TesorosPackets.Open.TYPE)) return;
        ClientPlayNetworking.send(new TesorosPackets.Open(crateId));
    }

    /** Pide abrir la caja {@code crateId} desde el menú del bloque. */
    public static void sendOpenBlock(String crateId) {
        if (!ClientPlayNetworking.canSend(TesorosPackets.OpenBlock.TYPE)) return;
        ClientPlayNetworking.send(new TesorosPackets.OpenBlock(crateId));
    }
}
