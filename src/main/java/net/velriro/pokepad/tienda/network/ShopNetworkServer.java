/*
 * Serves the PokePad shop over Fabric networking: the client sends a text query and gets back one
 * JSON snapshot of a shop's categories or of every item in a category, and it sends trade packets
 * that run a purchase or a sale. handleRequest parses the query and calls buildCategoriesJson or
 * buildItemsJson. handleTrade checks the shop and item, then hands off to doBuy or doSell. Those
 * methods move money through charge or pay, which choose the DiosesCoins API or EconomyAPI by
 * currency id, and finish on the server thread by delivering, refunding or resyncing. The shared
 * IN_FLIGHT set stops a player from starting the same trade again while one is still pending.
 */
package net.velriro.pokepad.tienda.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.economy.api.EconomyAPI;
import net.velriro.economy.api.transaction.TransactionResult;
import net.velriro.menuhelper.util.LegacyColorUtil;
import net.velriro.pokepad.network.PokePadStatusModule;
import net.velriro.pokepad.tienda.CurrencyLabels;
import net.velriro.shop.api.VelriRoShopAPI;
import net.velriro.shop.api.ShopCategoryView;
import net.velriro.shop.api.ShopItemView;
import net.velriro.shop.api.ShopView;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servidor de la tienda del PokePad. Construye y envía el <b>snapshot completo</b> de la tienda
 * (categorías o items de todas las páginas) a partir de la <b>API de {@code diosesmonshop}</b> y
 * procesa las compras y ventas.
 * <p>
 * El payload expone para cada artículo el <b>precio de COMPRA</b> efectivo
 * ({@link net.velriro.shop.api.ShopItemView#getEffectiveBuyPrice()}) y un {@code priceRaw}
 * numérico; cada categoría trae {@code hasRefShop}/{@code refShopId} para navegar a
 * las tiendas secundarias.
 * <p>
 * Los accesos a diosesmonshop están guardados con {@link FabricLoader#isModLoaded} y
 * Throwable: sin ella el snapshot llega vacío.
 */
public final class ShopNetworkServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();

    /**
     * Every call into the shop API is gated on this mod id, so its classes are only touched when
     * it is loaded.
     */
    private static final String SHOP_MOD_ID = "diosesmonshop";
    private static final String DIOSESCOINS_MOD_ID = "diosescoinsapi";
    private static final String ECONOMY_MOD_ID = "diosesmoneconomyapi-api";
    /**
     * Compared with equalsIgnoreCase, so "DiosesCoins" and "diosescoins" both take the coins
     * branch in charge, pay and economyAvailable.
     */
    private static final String DIOSESCOINS_CURRENCY = "diosescoins";
    /**
     * Upper bound for the clamp in handleTrade: a requested quantity of 0 or -5 becomes 1, and
     * 20000 becomes 9999.
     */
    private static final int MAX_TRADE_QTY = 9999;

    /** Operaciones en curso (jugador:tienda:artículo); evita cobrar dos veces por dobles clics. */
    private static final Set<String> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    private ShopNetworkServer() {}

    /** Registro tipado de los payloads de la tienda. Llamar antes de los receptores. */
    public static void registerPayloadTypes() {
        // These types must be registered before registerReceivers runs, since the receivers are
        // keyed on the same TYPE objects.
        PayloadTypeRegistry.playS2C().register(ShopPackets.Sync.TYPE, ShopPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(ShopPackets.Request.TYPE, ShopPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(ShopPackets.Trade.TYPE, ShopPackets.Trade.CODEC);
    }

    /**
     * Binds the two client-to-server packets: Request feeds handleRequest and Trade feeds
     * handleTrade. The Sync packet is only ever sent from the server.
     */
    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(ShopPackets.Request.TYPE, (payload, ctx) ->
                handleRequest(ctx.player(), payload.query()));

        ServerPlayNetworking.registerGlobalReceiver(ShopPackets.Trade.TYPE, (payload, ctx) ->
                handleTrade(ctx.player(), payload.shopId(), payload.itemId(), payload.quantity(), payload.sell()));
    }

    /**
     * Replies with exactly one Sync packet on every path, sending "{}" on any failure, so the
     * client always gets an answer. The query has the form "categories:<shop>" or
     * "items:<shop>:<category>".
     */
    private static void handleRequest(class_3222 player, String query) {
        // Checked before the first reference to VelriRoShopAPI, so a server without the shop mod
        // never tries to load its classes.
        if (!FabricLoader.getInstance().isModLoaded(SHOP_MOD_ID)) {
            LOGGER.warn("[Tienda] '{}' pidió '{}' pero diosesmonshop no está cargado.",
                    player.method_7334().getName(), query);
            ServerPlayNetworking.send(player, new ShopPackets.Sync("{}"));
            return;
        }
        try {
            if (!VelriRoShopAPI.isAvailable()) {
                LOGGER.warn("[Tienda] VelriRoShopAPI no disponible al pedir '{}' ({}).",
                        query, player.method_7334().getName());
                ServerPlayNetworking.send(player, new ShopPackets.Sync("{}"));
                return;
            }
            String json;
            // For example, "categories:main" asks for the categories of shop "main".
            if (query.startsWith("categories:")) {
                json = buildCategoriesJson(query.substring("categories:".length()));
            } else if (query.startsWith("items:")) {
                String rest = query.substring("items:".length());
                // The split happens at the first colon only: "items:main:ores:deep" gives shop
                // "main" and category "ores:deep".
                int sep = rest.indexOf(':');
                // An "items:" query with no second colon names no category, so the client gets an
                // empty snapshot.
                if (sep < 0) {
                    ServerPlayNetworking.send(player, new ShopPackets.Sync("{}"));
                    return;
                }
                json = buildItemsJson(rest.substring(0, sep), rest.substring(sep + 1));
            } else {
                // Any unrecognised prefix still answers with an empty object instead of leaving
                // the client waiting.
                json = "{}";
            }
            ServerPlayNetworking.send(player, new ShopPackets.Sync(json));
        } catch (Throwable t) {
            LOGGER.error("[Tienda] Error construyendo el snapshot '{}' para {} " +
                    "(¿el jar de diosesmonshop del servidor incluye el paquete api?)",
                    query, player.method_7334().getName(), t);
            ServerPlayNetworking.send(player, new ShopPackets.Sync("{}"));
        }
    }

    /** Categorías visibles de una tienda (slot >= 0), con soporte de {@code skip-category-if-single}. */
    private static String buildCategoriesJson(String shopId) {
        // A missing or not-ready shop still gives a valid payload with kind and shopId and an
        // empty categories array. The two cases differ only in the warning that is logged.
        JsonArray cats = new JsonArray();
        Optional<ShopView> shop = VelriRoShopAPI.getShop(shopId);

        if (shop.isEmpty()) {
            LOGGER.warn("[Tienda] La tienda '{}' no existe (ids: {}).", shopId, VelriRoShopAPI.getShopIds());
        } else if (!shop.get().isReady()) {
            LOGGER.warn("[Tienda] La tienda '{}' aún no está lista (cargando caché).", shopId);
        }

        String autoCategory = null;

        // Only categories with a non-negative slot are listed or counted for autoCategory.
        if (shop.isPresent() && shop.get().isReady()) {
            List<ShopCategoryView> visibles = new ArrayList<>();
            for (ShopCategoryView cat : shop.get().getCategories()) {
                if (cat.getSlot() < 0) continue; // categorías ocultas
                visibles.add(cat);
            }

            // Icon falls back to "minecraft:chest" when it is null or empty. base64 and
            // customModelData are added only when present or positive, and refShopId only when the
            // category links to another shop.
            for (ShopCategoryView cat : visibles) {
                JsonObject obj = new JsonObject();
                obj.addProperty("id", cat.getId());
                obj.addProperty("name", mmJson(cat.getDisplayName()));
                obj.addProperty("icon", cat.getIcon() != null && !cat.getIcon().isEmpty()
                        ? cat.getIcon() : "minecraft:chest");
                cat.getTexture().ifPresent(b64 -> obj.addProperty("base64", b64));
                if (cat.getCustomModelData() > 0)
                    obj.addProperty("customModelData", cat.getCustomModelData());
                obj.addProperty("hasRefShop", cat.hasRefShop());
                cat.getRefShopId().ifPresent(ref -> obj.addProperty("refShopId", ref));
                cats.add(obj);
            }

            // autoCategory lets the client skip the category screen. It needs the shop flag,
            // exactly one visible category, and that category must not link to another shop.
            // Example: categories A (slot 3) and B (slot -1) give visibles [A], so autoCategory is
            // "A". If A had a ref shop, no autoCategory is set.
            if (shop.get().isSkipCategoryIfSingle() && visibles.size() == 1
                    && !visibles.get(0).hasRefShop()) {
                autoCategory = visibles.get(0).getId();
            }
        }

        JsonObject root = new JsonObject();
        root.addProperty("kind", "categories");
        root.addProperty("shopId", shopId);
        if (autoCategory != null) root.addProperty("autoCategory", autoCategory);
        root.add("categories", cats);
        return GSON.toJson(root);
    }

    /** Items de todas las páginas de una categoría. */
    private static String buildItemsJson(String shopId, String categoryId) {
        // Flattens every page of the category into one array, in page order. An unknown shop, a
        // shop that is not ready, or an unknown category all give an empty items array, while
        // shopId and categoryId are still echoed back.
        JsonArray items = new JsonArray();
        Optional<ShopView> shopOpt = VelriRoShopAPI.getShop(shopId);

        if (shopOpt.isPresent() && shopOpt.get().isReady()) {
            ShopView shop = shopOpt.get();
            // The shop-wide buy and sell switches are ANDed with each item's own flags below, so a
            // closed shop shows canBuy or canSell false for every item.
            boolean shopBuy = shop.isBuyEnabled();
            boolean shopSell = shop.isSellEnabled();

            Optional<ShopCategoryView> catOpt = shop.getCategory(categoryId);
            if (catOpt.isPresent()) {
                ShopCategoryView cat = catOpt.get();
                // At least page 1 is always read, even when the category reports 0 total pages.
                int pages = Math.max(1, cat.getResolvedTotalPages());
                for (int page = 1; page <= pages; page++) {
                    for (ShopItemView item : cat.getItemsByPage(page)) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("id", item.getId());
                        obj.addProperty("itemId", item.getItemId());
                        obj.addProperty("name", mmJson(item.getDisplayName()));

                        JsonArray lore = new JsonArray();
                        for (String line : item.getLore()) lore.add(mmJson(line));
                        obj.add("lore", lore);

                        obj.addProperty("price", item.getFormattedEffectiveBuyPrice());
                        /* priceRaw en la moneda del artículo (puede ser diosescoins o una de TIENDA). */
                        obj.addProperty("priceRaw", Math.round(item.getEffectiveBuyPrice()));
                        obj.addProperty("currency", item.getEffectiveCurrencyId());
                        obj.addProperty("canBuy", shopBuy && item.canBuy());
                        obj.addProperty("canSell", shopSell && item.canSell());
                        obj.addProperty("sellPrice", item.getFormattedSellPrice());
                        // Rounded the same way doSell rounds before paying, so the number shown
                        // matches the unit that is credited.
                        obj.addProperty("sellPriceRaw", Math.round(item.getSellPrice()));

                        item.getBase64().ifPresent(b64 -> obj.addProperty("base64", b64));
                        if (item.getCustomModelData() > 0)
                            obj.addProperty("customModelData", item.getCustomModelData());
                        items.add(obj);
                    }
                }
            }
        }

        JsonObject root = new JsonObject();
        root.addProperty("kind", "items");
        root.addProperty("shopId", shopId);
        root.addProperty("categoryId", categoryId);
        root.add("items", items);
        return GSON.toJson(root);
    }

    /** Procesa compra o venta según {@code sell}. */
    private static void handleTrade(class_3222 player, String shopId, String itemId,
                                    int quantity, boolean sell) {
        // A shop id or item id that cannot be found gets no message at all, unlike the checks that
        // follow.
        if (!FabricLoader.getInstance().isModLoaded(SHOP_MOD_ID) || !VelriRoShopAPI.isAvailable()) {
            player.method_43496(class_2561.method_43470("§cLa tienda no está disponible ahora mismo."));
            return;
        }

        ShopView shop = VelriRoShopAPI.getShop(shopId).orElse(null);
        if (shop == null) return;

        ShopItemView item = shop.findItem(itemId).orElse(null);
        if (item == null) return;

        if (sell && !shop.isSellEnabled()) {
            player.method_43496(class_2561.method_43470("§eEsta tienda no compra artículos."));
            return;
        }
        if (!sell && !shop.isBuyEnabled()) {
            player.method_43496(class_2561.method_43470("§eEsta tienda no vende artículos."));
            return;
        }

        // Resolved here but only used on the sell path, to count, remove and return inventory
        // stacks.
        class_1792 mcItem = class_7923.field_41178.method_10223(class_2960.method_60654(item.getItemId()));
        // Clamps the client-supplied quantity to 1..MAX_TRADE_QTY before any price is multiplied
        // by it.
        int qty = Math.max(1, Math.min(quantity, MAX_TRADE_QTY));

        if (sell) doSell(player, item, shopId, itemId, qty, mcItem);
        else      doBuy(player, item, shopId, itemId, qty);
    }

    /**
     * The order is: validate, snapshot the item data, claim the in-flight key, charge
     * asynchronously, then deliver on the server thread. Goods are handed out only after the
     * charge reports SUCCESS.
     */
    private static void doBuy(class_3222 player, ShopItemView item, String shopId, String itemId, int qty) {
        if (!item.canBuy()) {
            player.method_43496(class_2561.method_43470("§eEse artículo no se puede comprar."));
            return;
        }

        /* Al COMPRAR se usa el precio EFECTIVO. */
        long unit = Math.round(item.getEffectiveBuyPrice());
        // Also catches prices that round to zero, such as 0.4, so an item can never be bought for
        // nothing.
        if (unit <= 0) {
            player.method_43496(class_2561.method_43470("§eEse artículo no se puede comprar."));
            return;
        }
        // With unit 150 and qty 3, total is 450, which is charged as one amount in the item's
        // effective currency.
        long total = unit * qty;
        String currency = item.getEffectiveCurrencyId();

        /* Resuelto ANTES del cobro para entregar en el hilo del servidor al terminar. */
        boolean hasCommands = item.hasCommands();
        // A copy of the command list, taken before the async step, so the delivery callback does
        // not read the live item view later.
        List<String> commands = new ArrayList<>(item.getCommands());
        String mcItemId = item.getItemId();
        int customModelData = item.getCustomModelData();
        String namePlain = stripTags(item.getDisplayName());
        String categoryId = item.getCategoryId();

        // The key is per player, shop and item. A second click on the same item while its charge
        // is pending returns silently, while a different item can still be bought.
        String flightKey = player.method_5667() + ":" + shopId + ":" + itemId;
        if (!IN_FLIGHT.add(flightKey)) return;

        // thenAcceptAsync with the server as executor runs the result handling on the server
        // thread, where inventory and command dispatch happen.
        charge(player, currency, total).thenAcceptAsync(outcome -> {
            // Released first, so the key is freed whatever the outcome is.
            IN_FLIGHT.remove(flightKey);
            // A player who left gets nothing delivered, and a successful charge is paid back
            // through pay.
            if (player.method_14239()) {
                if (outcome == Outcome.SUCCESS) pay(player, currency, total); // devolver el cobro
                return;
            }

            switch (outcome) {
                case SUCCESS -> {
                    // Format uses Locale.ROOT with %,d, so a total of 12345 is shown as "12,345".
                    deliver(player, hasCommands, commands, mcItemId, customModelData, qty);
                    player.method_43496(class_2561.method_43470(String.format(Locale.ROOT,
                            "§aHas comprado §f%d× %s§a por §6%,d %s§a.",
                            qty, namePlain, total, currencyLabel(currency))));
                    PokePadStatusModule.sendStatus(player);
                    ServerPlayNetworking.send(player,
                            new ShopPackets.Sync(safeItemsJson(shopId, categoryId)));
                }
                case INSUFFICIENT -> player.method_43496(class_2561.method_43470(
                        "§cNo tienes suficiente " + currencyLabel(currency) + "."));
                case UNAVAILABLE -> player.method_43496(class_2561.method_43470(
                        "§cEsa moneda no se puede cobrar desde el PokePad."));
                case ERROR -> player.method_43496(class_2561.method_43470(
                        "§cNo se pudo completar la compra. Inténtalo de nuevo."));
            }
        }, player.field_13995).exceptionally(ex -> {
            IN_FLIGHT.remove(flightKey);
            LOGGER.error("[Tienda] Error comprando {} ({}) para {}",
                    itemId, shopId, player.method_7334().getName(), ex);
            return null;
        });
    }

    /**
     * The order is: validate, check that the currency can be paid out, claim the key, count and
     * remove items on the server thread, pay asynchronously, then give the items back if the
     * payment is not a SUCCESS.
     */
    private static void doSell(class_3222 player, ShopItemView item, String shopId, String itemId,
                               int qty, class_1792 mcItem) {
        if (!item.canSell()) {
            player.method_43496(class_2561.method_43470("§eEse artículo no se puede vender."));
            return;
        }

        /* Al VENDER se usa el precio de VENTA, NO el de compra. */
        long unit = Math.round(item.getSellPrice());
        if (unit <= 0) {
            player.method_43496(class_2561.method_43470("§eEse artículo no se puede vender."));
            return;
        }

        /* Vender abona la moneda del PROPIO artículo (puede ser diosescoins o una de TIENDA). */
        String currency = item.getEffectiveCurrencyId();
        // Checked before the inventory is touched, so a currency that cannot be credited never
        // takes the player's items.
        if (!economyAvailable(currency)) {
            player.method_43496(class_2561.method_43470("§cEsa moneda no se puede abonar desde el PokePad."));
            return;
        }

        long total = unit * qty;
        String namePlain = stripTags(item.getDisplayName());
        String categoryId = item.getCategoryId();

        // Same key format as doBuy, so a buy and a sell of the same item by the same player also
        // block each other.
        String flightKey = player.method_5667() + ":" + shopId + ":" + itemId;
        if (!IN_FLIGHT.add(flightKey)) return;

        /* Comprobación y retirada en el hilo del servidor; solo el pago va asíncrono. */
        if (countItem(player, mcItem) < qty) {
            // The key has to be released on this early return too, or the item would stay blocked
            // for this player.
            IN_FLIGHT.remove(flightKey);
            player.method_43496(class_2561.method_43470("§cNo tienes suficientes para vender."));
            return;
        }

        /* Se retiran ANTES de pagar; si el pago falla se devuelven. */
        removeItem(player, mcItem, qty);

        // Any outcome other than SUCCESS, including UNAVAILABLE from pay, takes the else branch
        // and puts the removed items back.
        pay(player, currency, total).thenAcceptAsync(outcome -> {
            IN_FLIGHT.remove(flightKey);
            if (outcome == Outcome.SUCCESS) {
                if (player.method_14239()) return; // ya pagado: no hay a quién avisar
                player.method_43496(class_2561.method_43470(String.format(Locale.ROOT,
                        "§aHas vendido §f%d× %s§a por §6%,d %s§a.",
                        qty, namePlain, total, currencyLabel(currency))));
                PokePadStatusModule.sendStatus(player);
                ServerPlayNetworking.send(player,
                        new ShopPackets.Sync(safeItemsJson(shopId, categoryId)));
            } else {
                /* Falló la entrada de dinero: devolver los items. */
                giveItem(player, mcItem, qty);
                // Sent after the items are returned in the line above.
                player.method_43496(class_2561.method_43470(
                        "§cNo se pudo completar la venta. Inténtalo de nuevo."));
            }
        }, player.field_13995).exceptionally(ex -> {
            // This handler may run off the server thread, so the returned items are scheduled with
            // execute instead of being given directly.
            IN_FLIGHT.remove(flightKey);
            /* Error inesperado: devolver los items para no perderlos. */
            player.field_13995.execute(() -> giveItem(player, mcItem, qty));
            LOGGER.error("[Tienda] Error vendiendo {} ({}) para {}",
                    itemId, shopId, player.method_7334().getName(), ex);
            return null;
        });
    }

    /** {@code SUCCESS}, fondos insuficientes, moneda no cobrable desde el Pad, o error. */
    private enum Outcome { SUCCESS, INSUFFICIENT, UNAVAILABLE, ERROR }

    /* ------------------------------------------------------------------
     *  COBRO / PAGO por moneda
     * ------------------------------------------------------------------ */

    /** Resuelve el cobro según la moneda del artículo (Throwable-safe). */
    private static CompletableFuture<Outcome> charge(class_3222 player, String currency, long price) {
        // For DiosesCoins, any normal completion of withdraw counts as SUCCESS whatever its result
        // value is. Failures count as INSUFFICIENT when isInsufficientFunds matches the cause
        // chain, and as ERROR otherwise.
        if (DIOSESCOINS_CURRENCY.equalsIgnoreCase(currency)) {
            if (FabricLoader.getInstance().isModLoaded(DIOSESCOINS_MOD_ID) && DiosesCoins.isAvailable()) {
                return DiosesCoins.withdraw(player.method_5667(), price, "pokepad-shop")
                        .thenApply(r -> Outcome.SUCCESS)
                        .exceptionally(ex -> isInsufficientFunds(ex)
                                ? Outcome.INSUFFICIENT : Outcome.ERROR);
            }
            // A DiosesCoins currency with the coins mod missing or not available is never sent to
            // EconomyAPI.
            return CompletableFuture.completedFuture(Outcome.UNAVAILABLE);
        }

        // Any other currency id goes through EconomyAPI as a transfer from the player.
        if (!FabricLoader.getInstance().isModLoaded(ECONOMY_MOD_ID)) {
            return CompletableFuture.completedFuture(Outcome.UNAVAILABLE);
        }
        try {
            // Maps SUCCESS and INSUFFICIENT_FUNDS directly. Every other result, and any
            // asynchronous failure, becomes ERROR.
            return EconomyAPI.createTransaction()
                    .from(player.method_5667())
                    .amount(price)
                    .currency(currency)
                    .execute()
                    .thenApply(tr -> tr == TransactionResult.SUCCESS ? Outcome.SUCCESS
                            : tr == TransactionResult.INSUFFICIENT_FUNDS ? Outcome.INSUFFICIENT : Outcome.ERROR)
                    .exceptionally(ex -> Outcome.ERROR);
        } catch (Throwable t) {
            // A throw while building or executing the transaction, for example missing API
            // classes, is reported as UNAVAILABLE rather than ERROR.
            return CompletableFuture.completedFuture(Outcome.UNAVAILABLE);
        }
    }

    /** Resuelve el PAGO (venta) según la moneda del artículo (Throwable-safe). */
    private static CompletableFuture<Outcome> pay(class_3222 player, String currency, long amount) {
        // Mirror of charge for crediting. Here there is no INSUFFICIENT case: a failed deposit or
        // a non-SUCCESS result is ERROR.
        if (DIOSESCOINS_CURRENCY.equalsIgnoreCase(currency)) {
            if (FabricLoader.getInstance().isModLoaded(DIOSESCOINS_MOD_ID) && DiosesCoins.isAvailable()) {
                return DiosesCoins.deposit(player.method_5667(), amount, "pokepad-shop-sell")
                        .thenApply(r -> Outcome.SUCCESS)
                        .exceptionally(ex -> Outcome.ERROR);
            }
            return CompletableFuture.completedFuture(Outcome.UNAVAILABLE);
        }

        if (!FabricLoader.getInstance().isModLoaded(ECONOMY_MOD_ID)) {
            return CompletableFuture.completedFuture(Outcome.UNAVAILABLE);
        }
        try {
            return EconomyAPI.createTransaction()
                    .to(player.method_5667())
                    .amount(amount)
                    .currency(currency)
                    .execute()
                    .thenApply(tr -> tr == TransactionResult.SUCCESS ? Outcome.SUCCESS : Outcome.ERROR)
                    .exceptionally(ex -> Outcome.ERROR);
        } catch (Throwable t) {
            return CompletableFuture.completedFuture(Outcome.UNAVAILABLE);
        }
    }

    /** {@code true} si la moneda del artículo se puede manejar desde el PokePad. */
    private static boolean economyAvailable(String currency) {
        // Matches the conditions pay checks before it calls out. For non-coin currencies only the
        // mod load is checked, so pay can still return UNAVAILABLE later, and doSell then gives
        // the items back.
        if (DIOSESCOINS_CURRENCY.equalsIgnoreCase(currency)) {
            return FabricLoader.getInstance().isModLoaded(DIOSESCOINS_MOD_ID) && DiosesCoins.isAvailable();
        }
        return FabricLoader.getInstance().isModLoaded(ECONOMY_MOD_ID);
    }

    /**
     * Entrega el artículo comprado en el hilo del servidor: mediante comandos con la fuente de
     * comandos del servidor o como ítem vanilla en el inventario (soltado si está lleno).
     */
    private static void deliver(class_3222 player, boolean hasCommands, List<String> commands,
                                String mcItemId, int customModelData, int quantity) {
        // Runs on the server thread inside doBuy's callback. Commands are dispatched with the
        // server's own command source.
        MinecraftServer server = player.field_13995;
        if (hasCommands) {
            // Each command runs once per unit, except commands that contain {quantity}, which run
            // only on the first pass with the full amount. Example: with qty 3 and ["give {player}
            // apple {quantity}", "say hi"], the give runs once with 3 and "say hi" runs three
            // times.
            for (int i = 0; i < quantity; i++) {
                for (String raw : commands) {
                    if (i > 0 && raw.contains("{quantity}")) continue;
                    String cmd = raw
                            .replace("{player}", player.method_7334().getName())
                            .replace("{quantity}", String.valueOf(quantity));
                    // Entries written with or without a leading slash are dispatched the same way.
                    if (cmd.startsWith("/")) cmd = cmd.substring(1);
                    server.method_3734().method_44252(server.method_3739(), cmd);
                }
            }
        } else {
            // Used when the item has no commands: it builds one stack of the bought quantity from
            // the item's registry id.
            class_1792 mcItem = class_7923.field_41178.method_10223(class_2960.method_60654(mcItemId));
            class_1799 stack = new class_1799(mcItem, quantity);
            // An id that does not resolve to a usable item gives an empty stack, and delivery is
            // skipped with only a warning.
            if (stack.method_7960()) {
                LOGGER.warn("[Tienda] Item desconocido '{}' al entregar a {}; entrega omitida.",
                        mcItemId, player.method_7334().getName());
                return;
            }
            // The model data component is set only for positive values, the same rule the JSON
            // snapshots use.
            if (customModelData > 0)
                stack.method_57379(class_9334.field_49637, new class_9280(customModelData));
            // If the inventory does not accept the stack, it is dropped at the player instead.
            if (!player.method_31548().method_7394(stack))
                player.method_7328(stack, false);
        }
    }

    /* ------------------------------------------------------------------
     *  INVENTARIO
     * ------------------------------------------------------------------ */

    /** Cuenta los ítems vanilla del item ancla en el inventario. 0 si no hay ancla. */
    private static int countItem(class_3222 player, class_1792 target) {
        if (target == class_1802.field_8162) return 0; // sin ancla no hay nada que contar ni vender
        // Sums the counts of every non-empty slot holding exactly this item, across the whole
        // inventory.
        class_1661 inv = player.method_31548();
        int count = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && s.method_7909() == target) count += s.method_7947();
        }
        return count;
    }

    /** Retira {@code quantity} ítems vanilla del item ancla. */
    private static void removeItem(class_3222 player, class_1792 target, int quantity) {
        // Takes items slot by slot in inventory order until the quantity is met. Callers check
        // countItem first, so the total is available. Example: stacks of 40 and 64, removing 50,
        // leaves 0 and 54.
        class_1661 inv = player.method_31548();
        int remaining = quantity;
        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7960() || s.method_7909() != target) continue;
            int toRemove = Math.min(remaining, s.method_7947());
            s.method_7934(toRemove);
            remaining -= toRemove;
        }
    }

    /** Devuelve {@code quantity} ítems vanilla del item ancla. */
    private static void giveItem(class_3222 player, class_1792 target, int quantity) {
        // The anchor-less item and non-positive amounts are ignored. Otherwise one stack is
        // inserted, and it is dropped at the player if the inventory refuses it.
        if (target == class_1802.field_8162 || quantity <= 0) return;
        class_1799 stack = new class_1799(target, quantity);
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }

    /* ------------------------------------------------------------------
     *  UTILIDADES
     * ------------------------------------------------------------------ */

    /** Items fallback ({@code {}}) si fallara la reconstrucción tras operar. */
    private static String safeItemsJson(String shopId, String categoryId) {
        // Only Exception is caught here. The result is sent straight to the client after a
        // successful trade.
        try {
            return buildItemsJson(shopId, categoryId);
        } catch (Exception e) {
            return "{}";
        }
    }

    /** Nombre legible de una moneda. */
    private static String currencyLabel(String currencyId) {
        // The label used in every buy and sell chat message.
        return CurrencyLabels.label(currencyId);
    }

    /** Texto crudo (con etiquetas MM o colores legacy) → JSON de Component para el cliente. */
    private static String mmJson(String raw) {
        // Null and empty input both give an empty string, which the client receives as the name or
        // lore line.
        if (raw == null || raw.isEmpty()) return "";
        try {
            // Parses legacy colour codes or tags into a text component and serialises it to JSON
            // for the client to rebuild.
            return class_2561.class_2562.method_10867(LegacyColorUtil.parse(raw), class_5455.field_40585);
        } catch (Throwable t) {
            return stripTags(raw); // fallback: texto llano
        }
    }

    /** Elimina etiquetas MiniMessage → texto plano. */
    private static String stripTags(String text) {
        if (text == null || text.isEmpty()) return "";
        // Deletes every "<...>" run: "<red>Oro</red>" becomes "Oro". Section-sign colour codes are
        // left as they are.
        return text.replaceAll("<[^>]*>", "");
    }

    /** {@code true} si la cadena de causas es un {@code DiosesCoinException} con insufficient_funds. */
    private static boolean isInsufficientFunds(Throwable ex) {
        // Walks the whole cause chain, since the failure from the coins future may be wrapped. It
        // matches on the class-name suffix and the toString text rather than on the exception type
        // itself.
        for (Throwable cur = ex; cur != null; cur = cur.getCause()) {
            if (cur.getClass().getName().endsWith("DiosesCoinException")
                    && cur.toString().contains("insufficient_funds")) {
                return true;
            }
        }
        return false;
    }
}
