/*
 * Connects the client side of the cosmetics shop to the network. register installs two global
 * receivers: price payloads go to CosmeticTebexPriceStore.update, and an ownership refresh
 * triggers CosmeticApiClient.fetchAndApply for the local player. The two senders ask the server
 * for prices or for a purchase. Each sender does nothing when ClientPlayNetworking.canSend reports
 * the server cannot take that packet type.
 */
package net.velriro.client.pokepad.modules.cosmeticos;

import java.util.Locale;

import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.velriro.pokepad.cosmeticos.network.CosmeticsShopPackets;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Receivers y senders cliente del shop.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticsShopClientNetwork {

    private CosmeticsShopClientNetwork() {}

    public static void register() {
        // Both handlers run their work through ctx.client().execute, so the store update and the
        // fetch run on the client thread, not inside the receive callback.
        ClientPlayNetworking.registerGlobalReceiver(CosmeticsShopPackets.Prices.TYPE,
                (payload, ctx) -> ctx.client().execute(
                        () -> CosmeticTebexPriceStore.update(payload)));

        // El server pide refrescar los cosméticos del jugador: se recargan con el fetch de la API.
        ClientPlayNetworking.registerGlobalReceiver(CosmeticsShopPackets.OwnershipRefresh.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> {
                    if (ctx.player() == null) return;
                    CosmeticApiClient
                            .fetchAndApply(ctx.player().method_5667());
                }));
    }

    public static void requestPrices() {
        if (!ClientPlayNetworking.canSend(CosmeticsShopPackets.RequestPrices.TYPE)) return;
        ClientPlayNetworking.send(new CosmeticsShopPackets.RequestPrices());
    }

    /** Pide al server la compra del cosmético indicado. */
    public static void sendPurchase(CosmeticType type, String id) {
        // The type is sent as its enum name, lower-cased with Locale.ROOT so the result does not
        // depend on the user's locale.
        if (!ClientPlayNetworking.canSend(CosmeticsShopPackets.Purchase.TYPE)) return;
        ClientPlayNetworking.send(new CosmeticsShopPackets.Purchase(
                type.name().toLowerCase(Locale.ROOT), id));
    }
}
