package net.velriro.pokepad.tesoros.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.StringReader;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.menuhelper.util.LegacyColorUtil;
import net.velriro.pokepad.network.PokePadNetworkRegistry;
import net.velriro.pokepad.network.PokePadStatusModule;
import net.velriro.pokepad.network.packet.S2COpenScreenPacket;
import net.velriro.pokepad.tesoros.config.TesorosIconConfig;
import net.velriro.pokepad.tienda.CurrencyLabels;
import net.velriro.quests.manager.QuestManager;
import net.velriro.tesoros.api.CrateView;
import net.velriro.tesoros.api.PrizeView;
import net.velriro.tesoros.api.TesorosAPI;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2291;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servidor del subsistema de Tesoros. <b>Todo el acceso a la API pública de Tesoros
 * vive aquí</b>, detrás del {@code #tesorosAvailable()}.
 *
 * <p>Sirve el catálogo de cofres (con las llaves del jugador y los precios en
 * DiosesCoins que da {@link TesorosTebexPricing}) y los premios de cada cofre.
 *
 * <p><b>Compra de llaves</b>: el precio se revalida en el servidor, a la cantidad
 * exacta pedida, nunca el precio mostrado en el menú; se cobra antes de entregar
 * y, si la entrega falla, se devuelve.
 */
public final class TesorosNetworkServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();
    private static final String TESOROS_MOD_ID = "tesoros";
    private static final String DIOSESCOINS_MOD_ID = "diosescoinsapi";
    private static final String DIOSESCOINS_CURRENCY = "diosescoins";
    private static final int MAX_BUY_QTY = 9999;

    /** Compras en vuelo, por {@code jugadorUuid:crateId}: evita el doble cobro por spam. */
    private static final Set<String> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    private TesorosNetworkServer() {}

    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C().register(TesorosPackets.Sync.TYPE, TesorosPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(TesorosPackets.Request.TYPE, TesorosPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(TesorosPackets.Buy.TYPE, TesorosPackets.Buy.CODEC);
    }

    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(TesorosPackets.Request.TYPE,
                (payload, ctx) -> handleRequest(ctx.player(), payload.query()));
        ServerPlayNetworking.registerGlobalReceiver(TesorosPackets.Buy.TYPE,
                (payload, ctx) -> handleBuy(ctx.player(), payload.crateId(), payload.amount()));
        ServerPlayNetworking.registerGlobalReceiver(TesorosPackets.Open.TYPE,
                (payload, ctx) -> handleOpen(ctx.player(), payload.crateId()));
        ServerPlayNetworking.registerGlobalReceiver(TesorosPackets.OpenBlock.TYPE,
                (payload, ctx) -> handleOpen(ctx.player(), payload.crateId()));
    }

    /**
     * Abre el cofre con una llave del jugador a través de Tesoros. Sin llaves, Tesoros
     * avisa al hook de llaves insuficientes (que abre la compra en el PokePad).
     */
    private static void handleOpen(class_3222 player, String crateId) {
        if (!tesorosAvailable()) {
            player.method_43496(class_2561.method_43470("§cLos tesoros no están disponibles ahora mismo."));
            return;
        }
        if (TesorosAPI.openCrate(player, crateId)) {
            sendCratesSnapshot(player);
            QuestManager.getInstance().onCrateOpen(player, crateId);
        }
    }

    /**
     * Cuando Tesoros avisa de llaves insuficientes, abre la pantalla de compra del
     * PokePad si el jugador está conectado, puede recibirla y el cofre se vende.
     */
    public static void registerInsufficientKeysHook() {
        if (!tesorosAvailable()) return;
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
            TesorosAPI.setInsufficientKeysHandler((playerUuid, crateId) -> {
                class_3222 p = server.method_3760().method_14602(playerUuid);
                boolean canSend = p != null && ServerPlayNetworking.canSend(p, S2COpenScreenPacket.TYPE);
                long price = TesorosTebexPricing.priceFor(crateId);
                boolean coinsOk = coinsAvailable();
                if (p != null && canSend && price > 0 && coinsOk) {
                    PokePadNetworkRegistry.sendOpenScreen(p, "tesoros", crateId, "buy");
                    return true;
                }
                return false;
            })
        );
    }

    private static void handleRequest(class_3222 player, String query) {
        boolean available = tesorosAvailable();
        if (query.equals("crates")) {
            if (!available) {
                LOGGER.warn("[Tesoros] '{}' pidió 'crates' pero tesoros no está cargado.", player.method_7334().getName());
                ServerPlayNetworking.send(player, new TesorosPackets.Sync("{\"kind\":\"crates\",\"crates\":[]}"));
                return;
            }
            sendCratesSnapshot(player);
        } else if (query.startsWith("prizes:")) {
            String crateId = query.substring("prizes:".length());
            String json = available ? safePrizesJson(crateId, player.field_13995.method_30611())
                    : emptyPrizesJson(crateId);
            ServerPlayNetworking.send(player, new TesorosPackets.Sync(json));
        }
    }

    /**
     * Pide el saldo de llaves a Tesoros <em>sin bloquear el hilo del servidor</em>:
     * el envío vuelve al servidor vía {@code execute}.
     */
    private static void sendCratesSnapshot(class_3222 player) {
        try {
            TesorosAPI.getKeys(player.method_5667()).whenComplete((keys, err) -> {
                Map<String, Integer> safe = keys != null ? keys : Map.of();
                // El envío vuelve al hilo del servidor; el JSON se construye aquí
                // y es a prueba de fallos: jamás se deja caer el sync.
                player.field_13995.execute(() -> {
                    if (player.method_14239()) return;
                    ServerPlayNetworking.send(player, new TesorosPackets.Sync(safeCratesJson(safe)));
                });
            });
        } catch (Throwable t) {
            LOGGER.error("[Tesoros] Error pidiendo las llaves de {} (¿el jar de tesoros incluye el paquete api?)",
                    player.method_7334().getName(), t);
            ServerPlayNetworking.send(player, new TesorosPackets.Sync("{\"kind\":\"crates\",\"crates\":[]}"));
        }
    }

    private static String safeCratesJson(Map<String, Integer> keys) {
        try { return buildCratesJson(keys); } catch (Throwable t) {
            LOGGER.error("[Tesoros] Error construyendo el catálogo de cofres.", t);
            return "{\"kind\":\"crates\",\"crates\":[]}";
        }
    }

    private static String safePrizesJson(String crateId, class_7225.class_7874 registries) {
        try { return buildPrizesJson(crateId, registries); } catch (Throwable t) {
            LOGGER.error("[Tesoros] Error construyendo los premios del cofre '{}'.", crateId, t);
            return emptyPrizesJson(crateId);
        }
    }

    private static String emptyPrizesJson(String crateId) {
        JsonObject root = new JsonObject();
        root.addProperty("kind", "prizes");
        root.addProperty("crateId", crateId);
        root.add("prizes", new JsonArray());
        return GSON.toJson(root);
    }

    private static String buildCratesJson(Map<String, Integer> keys) {
        boolean coins = coinsAvailable();
        JsonArray crates = new JsonArray();
        for (CrateView crate : TesorosAPI.getCrates().values()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", crate.id());
            obj.addProperty("name", mmJson(crate.displayName()));
            obj.addProperty("icon", resolveIcon(crate));
            JsonArray lore = new JsonArray();
            for (String line : crate.description()) lore.add(mmJson(line));
            obj.add("lore", lore);
            obj.addProperty("ownedKeys", keys.getOrDefault(crate.id(), 0));
            long price = TesorosTebexPricing.priceFor(crate.id());
            boolean canBuy = price > 0 && coins;
            LOGGER.info("[Tesoros][diag] crate='{}' price={} coins={} dmontebex={} catalogo={}",
                    crate.id(), price, coins, TesorosTebexPricing.dmonTebexPresent(), TesorosTebexPricing.catalogAvailable());
            obj.addProperty("canBuy", canBuy);
            if (price > 0) {
                obj.addProperty("price", String.format(Locale.GERMANY, "%,d", price));
                obj.addProperty("priceRaw", price);
                obj.addProperty("currency", DIOSESCOINS_CURRENCY);
                obj.addProperty("hasDiscount", TesorosTebexPricing.hasDiscountFor(crate.id()));
                // Lotes habituales con su precio total; los que no se venden se omiten.
                JsonArray bundles = new JsonArray();
                for (int q : TesorosTebexPricing.BUNDLE_QUANTITIES) {
                    long bp = TesorosTebexPricing.priceFor(crate.id(), q);
                    if (bp <= 0) continue;
                    JsonObject b = new JsonObject();
                    b.addProperty("qty", q);
                    b.addProperty("priceRaw", bp);
                    b.addProperty("hasDiscount", TesorosTebexPricing.hasDiscountFor(crate.id(), q));
                    b.addProperty("discountPercent", TesorosTebexPricing.discountPercentFor(crate.id(), q));
                    bundles.add(b);
                }
                obj.add("bundles", bundles);
            }
            crates.add(obj);
        }
        JsonObject root = new JsonObject();
        root.addProperty("kind", "crates");
        root.add("crates", crates);
        return GSON.toJson(root);
    }

    /** Icono del cofre: override por cofre, si no material de la llave, si no baúl. */
    private static String resolveIcon(CrateView crate) {
        String configured = TesorosIconConfig.getInstance().iconFor(crate.id());
        if (configured != null && !configured.isBlank()) return configured;
        return crate.key() != null && crate.key().material() != null
                && !crate.key().material().isEmpty()
                ? crate.key().material() : "minecraft:chest";
    }

    private static String buildPrizesJson(String crateId, class_7225.class_7874 registries) {
        JsonArray prizes = new JsonArray();
        Optional<CrateView> crateOpt = TesorosAPI.getCrate(crateId);
        if (crateOpt.isPresent()) {
            for (PrizeView prize : crateOpt.get().prizes()) {
                JsonObject obj = new JsonObject();
                obj.addProperty("name", prize.name() != null ? mmJson(prize.name()) : "");
                obj.addProperty("amount", prize.amount());
                obj.addProperty("stackNbt", buildPrizeStackNbt(prize, registries));
                JsonArray lore = new JsonArray();
                for (String line : prize.lore()) lore.add(mmJson(line));
                obj.add("lore", lore);
                obj.addProperty("probability", prize.probability());
                prizes.add(obj);
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("kind", "prizes");
        root.addProperty("crateId", crateId);
        root.add("prizes", prizes);
        return GSON.toJson(root);
    }

    /**
     * Materializa el premio como pila de ítems. Si el material lleva componentes
     * ({@code id[...]}) se lee con el lector de ítems del registro; si no, se busca
     * por id y el nbt del premio se guarda como datos personalizados. Ante un
     * material vacío, desconocido o inválido devuelve un ítem de reserva.
     */
    private static class_1799 buildPrizeStack(PrizeView prize, class_7225.class_7874 registries) {
        String material = prize.material();
        int amount = Math.max(1, prize.amount());
        try {
            class_1799 stack;
            if (material != null && material.contains("[")) {
                class_2291.class_7215 result = new class_2291(registries)
                        .method_9789(new StringReader(material));
                stack = new class_1799(result.comp_628().comp_349(), amount);
                stack.method_57366(result.comp_2439());
            } else if (material == null || material.isEmpty()) {
                return new class_1799(class_1802.field_20391);
            } else {
                class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60654(material)).orElse(null);
                if (item == null) return new class_1799(class_1802.field_20391);
                stack = new class_1799(item, amount);
                if (prize.nbt() != null && !prize.nbt().isEmpty()) {
                    stack.method_57379(class_9334.field_49628,
                            class_9279.method_57456(class_2522.method_10718(prize.nbt())));
                }
            }
            // Limita la cantidad declarada al tamaño máximo de pila del ítem.
            stack.method_7939(Math.max(1, Math.min(amount, stack.method_7914())));
            return stack;
        } catch (Exception e) {
            return new class_1799(class_1802.field_20391);
        }
    }

    private static String buildPrizeStackNbt(PrizeView prize, class_7225.class_7874 registries) {
        return buildPrizeStack(prize, registries).method_57375(registries).toString();
    }

    private static void handleBuy(class_3222 player, String crateId, int amount) {
        if (!tesorosAvailable()) {
            player.method_43496(class_2561.method_43470("§cLos tesoros no están disponibles ahora mismo."));
            return;
        }
        // El precio se revalida aquí, en el servidor, a la cantidad exacta pedida:
        // el precio mostrado en el menú nunca cuenta.
        long unit = TesorosTebexPricing.priceFor(crateId);
        if (unit <= 0) {
            player.method_43496(class_2561.method_43470("§eLa llave de ese cofre no está a la venta."));
            return;
        }
        if (!coinsAvailable()) {
            player.method_43496(class_2561.method_43470("§cLa economía no está disponible ahora mismo."));
            return;
        }
        // El cofre debe seguir existiendo en Tesoros.
        if (TesorosAPI.getCrate(crateId).isEmpty()) {
            player.method_43496(class_2561.method_43470("§cEse cofre ya no existe."));
            return;
        }
        final int qty = Math.max(1, Math.min(amount, MAX_BUY_QTY));
        final long total = TesorosTebexPricing.priceFor(crateId, qty);
        if (total <= 0) {
            player.method_43496(class_2561.method_43470("§eLa llave de ese cofre no está a la venta."));
            return;
        }
        // Una compra por jugador+cofre a la vez (evita doble cobro por spam).
        final String flightKey = player.method_5667() + ":" + crateId;
        if (!IN_FLIGHT.add(flightKey)) return;

        chargeCoins(player, total).thenAcceptAsync(outcome -> {
            if (player.method_14239()) {
                IN_FLIGHT.remove(flightKey);
                // Ya cobrado pero sin entregar: se devuelve el importe.
                if (outcome == Outcome.SUCCESS) refundCoins(player, total);
                return;
            }
            switch (outcome) {
                case SUCCESS -> giveKeysAndConfirm(player, crateId, qty, total, flightKey);
                case INSUFFICIENT -> {
                    IN_FLIGHT.remove(flightKey);
                    player.method_43496(class_2561.method_43470("§cNo tienes suficiente " + currencyLabel(DIOSESCOINS_CURRENCY) + "."));
                }
                case UNAVAILABLE -> {
                    IN_FLIGHT.remove(flightKey);
                    player.method_43496(class_2561.method_43470("§cLa economía no está disponible ahora mismo."));
                }
                case ERROR -> {
                    IN_FLIGHT.remove(flightKey);
                    player.method_43496(class_2561.method_43470("§cNo se pudo completar la compra. Inténtalo de nuevo."));
                }
            }
        }, player.field_13995).exceptionally(ex -> {
            IN_FLIGHT.remove(flightKey);
            LOGGER.error("[Tesoros] Error comprando llaves de {} para {}", crateId, player.method_7334().getName(), ex);
            return null;
        });
    }

    /** Entrega las llaves (API async) y confirma; si falla, reembolsa el importe. */
    private static void giveKeysAndConfirm(class_3222 player, String crateId, int qty, long total, String flightKey) {
        TesorosAPI.giveKeys(player.method_5667(), player.method_7334().getName(), crateId, qty).whenComplete((ok, err) ->
                player.field_13995.execute(() -> {
                    IN_FLIGHT.remove(flightKey);
                    if (Boolean.TRUE.equals(ok)) {
                        if (player.method_14239()) return;
                        player.method_43496(class_2561.method_43470(String.format(Locale.ROOT,
                                "§aHas comprado §f%d§a llave%s por §6%,d %s§a.",
                                qty, qty == 1 ? "" : "s", total, currencyLabel(DIOSESCOINS_CURRENCY))));
                        PokePadStatusModule.sendStatus(player);
                        sendCratesSnapshot(player);
                    } else {
                        LOGGER.warn("[Tesoros] giveKeys falló para {} ({}×{}); reembolsando {}.",
                                player.method_7334().getName(), crateId, qty, total, err);
                        refundCoins(player, total);
                        player.method_43496(class_2561.method_43470("§cNo se pudieron entregar las llaves; se te ha devuelto el importe."));
                    }
                }));
    }

    /**
     * Cobra el importe en DiosesCoins. Clasifica el fallo por el nombre de la
     * excepción ({@code DiosesCoinException} con {@code insufficient_funds}) sin
     * compilar contra la clase.
     */
    private static CompletableFuture<Outcome> chargeCoins(class_3222 player, long price) {
        if (!coinsAvailable()) return CompletableFuture.completedFuture(Outcome.UNAVAILABLE);
        return DiosesCoins.withdraw(player.method_5667(), price, "pokepad-tesoros")
                .thenApply(r -> Outcome.SUCCESS)
                .exceptionally(ex -> isInsufficientFunds(ex) ? Outcome.INSUFFICIENT : Outcome.ERROR);
    }

    /** Devuelve el importe tras un intento de compra fallido (best-effort). */
    private static void refundCoins(class_3222 player, long amount) {
        if (!coinsAvailable()) return;
        DiosesCoins.deposit(player.method_5667(), amount, "pokepad-tesoros-refund").exceptionally(ex -> {
            LOGGER.error("[Tesoros] No se pudo reembolsar {} DiosesCoins a {}", amount, player.method_7334().getName(), ex);
            return null;
        });
    }

    private static boolean tesorosAvailable() {
        return FabricLoader.getInstance().isModLoaded(TESOROS_MOD_ID);
    }

    /** El dinero lo sirve {@code diosescoinsapi}: hace falta el mod cargado y su API disponible. */
    private static boolean coinsAvailable() {
        return FabricLoader.getInstance().isModLoaded(DIOSESCOINS_MOD_ID)
                && DiosesCoins.isAvailable();
    }

    private static String currencyLabel(String currencyId) {
        return CurrencyLabels.label(currencyId);
    }

    private static String mmJson(String miniMessage) {
        if (miniMessage == null || miniMessage.isEmpty()) return "";
        try {
            return class_2561.class_2562.method_10867(
                    LegacyColorUtil.parse(miniMessage), class_5455.field_40585);
        } catch (Throwable e) {
            return stripTags(miniMessage);
        }
    }

    private static String stripTags(String text) {
        if (text == null || text.isEmpty()) return "";
        return text.replaceAll("<[^>]*>", "");
    }

    /** Resultado del intento de cobro en DiosesCoins. */
    private enum Outcome { SUCCESS, INSUFFICIENT, UNAVAILABLE, ERROR }

    /** Recorre la cadena de causas buscando el fallo de saldo insuficiente de DiosesCoins. */
    private static boolean isInsufficientFunds(Throwable ex) {
        for (Throwable cur = ex; cur != null; cur = cur.getCause()) {
            if (cur.getClass().getName().endsWith("DiosesCoinException") && cur.toString().contains("insufficient_funds")) {
                return true;
            }
        }
        return false;
    }
}
