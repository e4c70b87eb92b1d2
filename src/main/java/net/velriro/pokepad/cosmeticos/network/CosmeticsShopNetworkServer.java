/*
 * Server side of the cosmetics shop. It registers the shop's payload types and the handlers for
 * purchase and price requests. A price request sends the cached ids that have a positive catalog
 * price. A purchase checks that both APIs are present, that the id is cached and priced, and that
 * no identical purchase is pending. It then withdraws DiosesCoins and, on a virtual thread, grants
 * and equips through the admin client. Finally it returns to the server executor to confirm to the
 * player, or refunds if the grant failed.
 */
package net.velriro.pokepad.cosmeticos.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.adminapi.api.CosmeticsAdminClient;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.pokepad.network.PokePadStatusModule;
import net.velriro.threads.ModThreadPoolExecutor;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CosmeticsShopNetworkServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");

    private static final String ADMINAPI_MOD_ID = "velriro-adminapi";
    private static final String DIOSESCOINS_MOD_ID = "diosescoinsapi";

    /** Compras en curso (UUID + id del cosmético) — evita cobros dobles por clicks repetidos. */
    private static final Set<String> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    private CosmeticsShopNetworkServer() {}

    /**
     * The payload types must be registered before the receivers in registerReceivers are added or
     * any S2C packet is sent: two client-to-server and two server-to-client.
     */
    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playC2S().register(CosmeticsShopPackets.Purchase.TYPE, CosmeticsShopPackets.Purchase.CODEC);
        PayloadTypeRegistry.playC2S().register(CosmeticsShopPackets.RequestPrices.TYPE, CosmeticsShopPackets.RequestPrices.CODEC);
        PayloadTypeRegistry.playS2C().register(CosmeticsShopPackets.Prices.TYPE, CosmeticsShopPackets.Prices.CODEC);
        PayloadTypeRegistry.playS2C().register(CosmeticsShopPackets.OwnershipRefresh.TYPE, CosmeticsShopPackets.OwnershipRefresh.CODEC);
    }

    public static void registerReceivers() {
        // The slot field the client sends in Purchase is not used. The slot comes from the cache
        // entry for the id.
        ServerPlayNetworking.registerGlobalReceiver(CosmeticsShopPackets.Purchase.TYPE,
                (payload, ctx) -> handlePurchase(ctx.player(), payload.id()));
        ServerPlayNetworking.registerGlobalReceiver(CosmeticsShopPackets.RequestPrices.TYPE,
                (payload, ctx) -> handleRequestPrices(ctx.player()));
        // Warm-up del cache en background
        if (FabricLoader.getInstance().isModLoaded(ADMINAPI_MOD_ID)) {
            // The cache is warmed only when the admin API mod is loaded, because the cache fetches
            // through its client.
            CosmeticPriceCache.refreshAsync();
        }
    }

    private static void handleRequestPrices(class_3222 player) {
        if (CosmeticPriceCache.snapshot().isEmpty() && FabricLoader.getInstance().isModLoaded(ADMINAPI_MOD_ID)) {
            CosmeticPriceCache.refreshAsync(() -> player.field_13995.execute(() -> sendPrices(player)));
        }
        sendPrices(player);
    }

    private static void sendPrices(class_3222 player) {
        // Returns without sending when method_14239 reports true, or when the client cannot
        // receive the Prices channel.
        if (player.method_14239()) return;
        if (!ServerPlayNetworking.canSend(player, CosmeticsShopPackets.Prices.TYPE)) return;
        Map<String, CosmeticPriceCache.Priced> snap = CosmeticPriceCache.snapshot();
        List<CosmeticsShopPackets.PriceEntry> entries = new ArrayList<>();
        for (String id : snap.keySet()) {
            // The price comes from the Tebex catalog, not the cache. Ids with no catalog entry
            // (-1) or a zero price are left out of the list.
            long price = CosmeticsTebexPricing.priceFor(id);
            if (price <= 0) continue;
            entries.add(new CosmeticsShopPackets.PriceEntry(id, price, CosmeticsTebexPricing.hasDiscountFor(id), CosmeticsTebexPricing.discountPercentFor(id)));
        }
        ServerPlayNetworking.send(player, new CosmeticsShopPackets.Prices(entries));
    }

    private static void handlePurchase(class_3222 player, String id) {
        // Checks run in order: admin API, economy, cache entry, price, duplicate guard. Each
        // failing check except the duplicate guard messages the player. The guard returns
        // silently. All of them return before any money is taken.
        if (!FabricLoader.getInstance().isModLoaded(ADMINAPI_MOD_ID)) {
            player.method_43496(class_2561.method_43470("§cLa compra de cosméticos no está disponible ahora mismo."));
            return;
        }
        if (!FabricLoader.getInstance().isModLoaded(DIOSESCOINS_MOD_ID) || !DiosesCoins.isAvailable()) {
            player.method_43496(class_2561.method_43470("§cLa economía no está disponible ahora mismo."));
            return;
        }

        CosmeticPriceCache.Priced priced = CosmeticPriceCache.get(id);
        if (priced == null) {
            // Sin entrada en el cache: dispara refresh para la próxima
            CosmeticPriceCache.refreshAsync();
            player.method_43496(class_2561.method_43470("§eEse cosmético no está a la venta ahora mismo. Inténtalo de nuevo en unos segundos."));
            return;
        }
        // The price is worked out on the server at purchase time. No client-side value is used.
        long price = CosmeticsTebexPricing.priceFor(id);
        if (price <= 0) {
            player.method_43496(class_2561.method_43470("§eEse cosmético no se puede comprar."));
            return;
        }

        CosmeticsAdminClient.Slot slot = priced.slot();
        String name = priced.displayName();

        // The key is the player's UUID, a colon, then the cosmetic id. The same player can buy
        // different ids at the same time, but a repeat click on a pending id is dropped without a
        // message.
        String flightKey = player.method_5667() + ":" + id;
        if (!IN_FLIGHT.add(flightKey)) return; // ya hay una compra en curso de este cosmético

        // On success, grantAndConfirm is scheduled on the server executor. exceptionally is
        // chained after thenAcceptAsync, so it handles both a failed withdrawal and an exception
        // thrown while scheduling the grant.
        DiosesCoins.withdraw(player.method_5667(), price, "pokepad-cosmetic:" + id)
                .thenAcceptAsync(result -> grantAndConfirm(player, slot, id, name, price, flightKey),
                        player.field_13995)
                .exceptionally(ex -> {
                    // Releases the guard so the player can try again after a failed charge.
                    IN_FLIGHT.remove(flightKey);
                    player.field_13995.execute(() -> {
                        if (player.method_14239()) return;
                        // Insufficient funds gets its own message and is not logged. Any other
                        // failure is logged with the cosmetic id and player name.
                        if (isInsufficientFunds(ex)) {
                            player.method_43496(class_2561.method_43470("§cNo tienes suficientes DiosesCoins."));
                        } else {
                            LOGGER.error("[CosmeticsShop] Error comprando el cosmético {} para {}", id, player.method_7334().getName(), ex);
                            player.method_43496(class_2561.method_43470("§cNo se pudo completar la compra. Inténtalo de nuevo."));
                        }
                    });
                    return null;
                });
    }

    /** Tras cobrar: concede en adminapi y confirma al jugador — o reembolsa si el grant falla. */
    private static void grantAndConfirm(class_3222 player, CosmeticsAdminClient.Slot slot,
                                        String id, String name, long price, String flightKey) {
        // The admin client calls run on a virtual thread, so waiting on them does not block the
        // server executor. Equip is tried only after a successful grant. A failed equip still
        // counts as a purchase and only adds a hint to the message.
        ModThreadPoolExecutor.virtualForMod("velriro-pokepad").execute(() -> {
            CosmeticsAdminClient.AdminResult grant = CosmeticsAdminClient.grant(player.method_5667(), slot, id);
            boolean equipped = false;
            if (grant.ok()) {
                CosmeticsAdminClient.AdminResult eq = CosmeticsAdminClient.equip(player.method_5667(), slot, id);
                equipped = eq.ok();
                if (!equipped) {
                    LOGGER.warn("[CosmeticsShop] grant OK pero equip falló para {} ({} {}): HTTP {} — {}",
                            player.method_7334().getName(), slot.wire(), id, eq.status(), eq.message());
                }
            }
            final boolean granted = grant.ok();
            final boolean fEquipped = equipped;
            player.field_13995.execute(() -> {
                // Released only once the grant result is back on the server executor, so a repeat
                // click during the grant is still blocked.
                IN_FLIGHT.remove(flightKey);
                // If method_14239 reports true, a failed grant is still refunded and a successful
                // one is kept, but nothing is sent to the player.
                if (player.method_14239()) {
                    if (!granted) refund(player, price);
                    return;
                }
                if (granted) {
                    String shown = (name == null || name.isEmpty()) ? id : name;
                    // With Locale.ROOT and %,d, a price of 12500 is shown as "12,500". Tags are
                    // stripped from the display name, and the id is used when the name is null or
                    // empty.
                    player.method_43496(class_2561.method_43470(String.format(Locale.ROOT,
                            "§aHas comprado §f%s§a por §6%,d DiosesCoins§a.%s",
                            stripTags(shown), price,
                            fEquipped ? "" : " §7(equípalo desde el menú de Cosméticos)")));
                    // After a successful purchase the client gets a fresh status and an
                    // OwnershipRefresh so its cosmetics list updates.
                    PokePadStatusModule.sendStatus(player);
                    if (ServerPlayNetworking.canSend(player, CosmeticsShopPackets.OwnershipRefresh.TYPE)) {
                        ServerPlayNetworking.send(player, new CosmeticsShopPackets.OwnershipRefresh());
                    }
                } else {
                    LOGGER.warn("[CosmeticsShop] grant falló para {} ({} {}): HTTP {} — {}; reembolsando {}.",
                            player.method_7334().getName(), slot.wire(), id, grant.status(), grant.message(), price);
                    // The deposit is asynchronous. The message below is sent without waiting for
                    // it, and a deposit failure is only logged.
                    refund(player, price);
                    player.method_43496(class_2561.method_43470("§cNo se pudo aplicar la compra; se te ha devuelto el importe."));
                }
            });
        });
    }

    /** Reembolso si adminapi no pudo conceder el cosmético tras el cobro. */
    private static void refund(class_3222 player, long amount) {
        // Returns without depositing or logging when the economy reports itself unavailable.
        if (!DiosesCoins.isAvailable()) return;
        DiosesCoins.deposit(player.method_5667(), amount, "pokepad-cosmetic-refund")
                .exceptionally(ex -> {
                    LOGGER.error("[CosmeticsShop] No se pudo reembolsar {} DiosesCoins a {}", amount, player.method_7334().getName(), ex);
                    return null;
                });
    }

    private static String stripTags(String text) {
        // Removes anything between angle brackets, so "<b>Crown</b>" becomes "Crown".
        return (text == null || text.isEmpty()) ? "" : text.replaceAll("<[^>]*>", "");
    }

    private static boolean isInsufficientFunds(Throwable ex) {
        // Walks the whole cause chain, because the future's failure can wrap the economy
        // exception. It matches by a class-name suffix plus "insufficient_funds" in toString().
        for (Throwable cur = ex; cur != null; cur = cur.getCause()) {
            if (cur.getClass().getName().endsWith("DiosesCoinException")
                    && cur.toString().contains("insufficient_funds")) {
                return true;
            }
        }
        return false;
    }
}
