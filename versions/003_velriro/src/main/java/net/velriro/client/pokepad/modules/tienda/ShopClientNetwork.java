package net.velriro.client.pokepad.modules.tienda;

import net.velriro.pokepad.tienda.network.ShopPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Capa de red del modulo en el cliente. Registra el receiver del {@code Sync} y arma los
 * envios del cliente.
 */
@Environment(EnvType.CLIENT)
public final class ShopClientNetwork {

    private ShopClientNetwork() {
    }

    public static void register() {
        // Packets arrive off the client thread. execute moves the update onto it, so parsing can
        // read the world and updates apply in arrival order.
        ClientPlayNetworking.registerGlobalReceiver(ShopPackets.Sync.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientShopState.updateFromJson(payload.json())));
    }

    /** Pide las categorias de una shop. */
    public static void requestCategories(String shopId) {
        // For example, shop "main" sends categories:main, and category "ores" sends
        // items:main:ores.
        send(new ShopPackets.Request("categories:" + shopId));
    }

    /** Pide los items de una categoria de una shop. */
    public static void requestItems(String shopId, String categoryId) {
        send(new ShopPackets.Request("items:" + shopId + ':' + categoryId));
    }

    private static void send(ShopPackets.Request req) {
        // If the server has not registered the channel, the request is dropped silently. No
        // snapshot arrives, so the loaded checks stay false.
        if (!ClientPlayNetworking.canSend(ShopPackets.Request.TYPE)) {
            return;
        }
        ClientPlayNetworking.send(req);
    }

    /** Pide comprar o vender {@code quantity} unidades de un item de la shop. */
    public static void sendTrade(String shopId, String itemId, int quantity, boolean sell) {
        // A trade is also dropped silently when the channel is unavailable.
        if (!ClientPlayNetworking.canSend(ShopPackets.Trade.TYPE)) {
            return;
        }
        ClientPlayNetworking.send(new ShopPackets.Trade(shopId, itemId, quantity, sell));
    }
}
