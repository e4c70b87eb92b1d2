package net.velriro.client.pokepad.modules.peluqueria;

import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.velriro.pokepad.peluqueria.network.PeluqueriaPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * PokéPad client — handlers de red de la Peluquería.
 *
 * <p>Recibe el catálogo ({@link ClientPeluqueriaState}) y refresca los cosméticos del jugador
 * cuando el server lo pide. Mantiene solo orquestación; no toca UI desde aquí.</p>
 */
@Environment(EnvType.CLIENT)
public final class PeluqueriaClientNetwork {

    private PeluqueriaClientNetwork() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(PeluqueriaPackets.Sync.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientPeluqueriaState.updateFromJson(payload.json())));

        ClientPlayNetworking.registerGlobalReceiver(PeluqueriaPackets.OwnershipRefresh.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // The refresh is skipped when no player is present. Nothing is queued, so a
                    // later refresh needs another packet.
                    if (ctx.player() == null) return;
                    CosmeticApiClient.fetchAndApply(ctx.player().method_5667());
                }));
    }

    /** Pide al server el catálogo de peinados. */
    public static void requestCatalog() {
        // Returns silently when the server cannot receive this packet, so callers get no sign that
        // the catalog was not requested.
        if (!ClientPlayNetworking.canSend(net.velriro.pokepad.peluqueria.network.PeluqueriaPackets.Request.TYPE)) return;
        ClientPlayNetworking.send(new net.velriro.pokepad.peluqueria.network.PeluqueriaPackets.Request());
    }

    /** Solicita la compra del peinado {@code hairId} al server. */
    public static void sendPurchase(String hairId) {
        // Purchases are dropped the same way: if the server cannot receive the packet, nothing is
        // sent and nothing is reported.
        if (!ClientPlayNetworking.canSend(net.velriro.pokepad.peluqueria.network.PeluqueriaPackets.Purchase.TYPE)) return;
        ClientPlayNetworking.send(new net.velriro.pokepad.peluqueria.network.PeluqueriaPackets.Purchase(hairId));
    }
}
