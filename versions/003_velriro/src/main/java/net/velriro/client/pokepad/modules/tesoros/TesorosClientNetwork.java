package net.velriro.client.pokepad.modules.tesoros;

import net.velriro.pokepad.tesoros.network.TesorosPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class TesorosClientNetwork {
    private TesorosClientNetwork() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(
            TesorosPackets.Sync.TYPE,
            (payload, ctx) -> ctx.client().execute(
                () -> ClientTesorosState.updateFromJson(payload.json())));
    }

    /** Pide el catálogo de crates. */
    public static void requestCrates() {
        send(new TesorosPackets.Request("crates"));
    }

    /** Pide los premios de una crate. */
    public static void requestPrizes(String crateId) {
        send(new TesorosPackets.Request("prizes:" + crateId));
    }

    /**
     * Manda un Request solo si el server acepta el payload; si no, no hace nada.
     */
    private static void send(TesorosPackets.Request req) {
        if (!ClientPlayNetworking.canSend(TesorosPackets.Request.TYPE)) return;
        ClientPlayNetworking.send(req);
    }

    /** Compra N llaves de una crate por id. */
    public static void sendBuy(String crateId, int amount) {
        // If the server does not accept Buy packets, the purchase is dropped silently. The buy
        // screen still closes after confirming.
        if (!ClientPlayNetworking.canSend(TesorosPackets.Buy.TYPE)) return;
        ClientPlayNetworking.send(new TesorosPackets.Buy(crateId, amount));
    }
}
