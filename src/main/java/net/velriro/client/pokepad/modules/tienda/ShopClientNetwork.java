/*
 * Receives shop sync payloads and sends shop requests and trades. Each sync payload's JSON goes to
 * ClientShopState, and outgoing packets are silently dropped when the server cannot receive their
 * type.
 */
package net.velriro.client.pokepad.modules.tienda;

import net.velriro.pokepad.tienda.network.ShopPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Handlers de red del lado cliente para la tienda. */
public final class ShopClientNetwork {

    private ShopClientNetwork() {}

    public static void register() {
        // Parsing runs through execute, so the shared shop state is updated on the client thread
        // rather than the network thread.
        ClientPlayNetworking.registerGlobalReceiver(ShopPackets.Sync.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientShopState.updateFromJson(payload.json())));
    }

    public static void requestCategories(String shopId) {
        send(new ShopPackets.Request("categories:" + shopId));
    }

    public static void requestItems(String shopId, String categoryId) {
        // Example: shop "a", category "b" is sent as "items:a:b".
        send(new ShopPackets.Request("items:" + shopId + ":" + categoryId));
    }

    private static void send(ShopPackets.Request req) {
        if (!ClientPlayNetworking.canSend(ShopPackets.Request.TYPE)) return;
        ClientPlayNetworking.send(req);
    }

    /** Envía una compra o, si `sell`, una venta del ítem indicado. */
    public static void sendTrade(String shopId, String itemId, int quantity, boolean sell) {
        // Same channel check as send; when it fails, no trade is sent.
        if (!ClientPlayNetworking.canSend(ShopPackets.Trade.TYPE)) return;
        ClientPlayNetworking.send(new ShopPackets.Trade(shopId, itemId, quantity, sell));
    }
}
