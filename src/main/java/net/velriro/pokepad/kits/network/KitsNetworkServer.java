/*
 * Serves the PokePad kits screen over Fabric networking. Clients send three request types: a
 * request for the kit list, which gets a JSON snapshot; a free claim; and a purchase paid in
 * DiosesCoins. registerReceivers also installs the capsule hooks. Claims and purchases start
 * asynchronous repository or coin futures and resume on the player's server executor (field_13995)
 * for inventory, chat and command work. The static IN_FLIGHT set is shared by both paths, so one
 * pending operation per player and kit blocks the other.
 */
package net.velriro.pokepad.kits.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.autoregister.LpHelper;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.dioseskits.blueprint.KitDefinition;
import net.velriro.dioseskits.blueprint.KitItemDefinition;
import net.velriro.dioseskits.factory.KitBlueprintFactory;
import net.velriro.dioseskits.factory.RichItemStackBuilder;
import net.velriro.dioseskits.repository.KitClaimRepository;
import net.velriro.main.blocks.capsule.CapsuleBlockEntity;
import net.velriro.main.blocks.capsule.CapsuleModule;
import net.velriro.menuhelper.util.LegacyColorUtil;
import net.velriro.pokepad.network.PokePadNetworkRegistry;
import net.velriro.pokepad.network.PokePadStatusModule;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servidor de kits de la PokePad: registra los payloads y atiende las
 * peticiones del cliente.
 * <p>
 * Toda lectura y escritura de Minecraft ocurre en el hilo del
 * {@link MinecraftServer}: los Future que devuelve {@link KitClaimRepository}
 * se encadenan con {@code player.field_13995} como executor. El permiso tras
 * una compra se otorga por consola vía {@code lp}, resolviendo al jugador por
 * nombre.
 * <p>
 * Si dioseskits no está cargado, el snapshot responde JSON vacío y los
 * reclamos se ignoran.
 */
public final class KitsNetworkServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();

    /**
     * Mod ids checked with FabricLoader before calling into the optional mods; handleRequest,
     * handleClaim, handlePurchase and findKit all guard on KITS_MOD_ID.
     */
    private static final String KITS_MOD_ID = "dioseskits";
    private static final String DIOSESCOINS_MOD_ID = "diosescoinsapi";
    /** Sin este mod, {@link #hasPermission} devuelve siempre false. */
    private static final String AUTOREGISTER_MOD_ID = "velriro-autoregister";

    /**
     * Concatenated with a kit id, e.g. kit "starter" needs dioseskits.kit.starter; the same node
     * is set by grantKitPermission and is what makes doPurchase refuse a kit as already owned.
     */
    private static final String KIT_PERMISSION_PREFIX = "dioseskits.kit.";
    /**
     * Holders get an effective delay of 0 in both the snapshot and the claim, while the snapshot
     * still reports the kit's configured delay in "delay".
     */
    private static final String BYPASS_COOLDOWN_PERMISSION = "dioseskits.bypass.cooldown";

    /** Claves "uuid:kitId" con un reclamo o una compra en curso. */
    private static final Set<String> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    private KitsNetworkServer() {}

    /**
     * Sync is the only server-to-client type; Request, Claim and Purchase go client to server,
     * each with its codec from KitsPackets.
     */
    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C().register(KitsPackets.Sync.TYPE, KitsPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(KitsPackets.Request.TYPE, KitsPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(KitsPackets.Claim.TYPE, KitsPackets.Claim.CODEC);
        PayloadTypeRegistry.playC2S().register(KitsPackets.Purchase.TYPE, KitsPackets.Purchase.CODEC);
    }

    /**
     * Receivers pass on only the sending player and, for Claim and Purchase, the payload's kit id;
     * the capsule hooks exist only after this method has run.
     */
    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(KitsPackets.Request.TYPE,
                (payload, ctx) -> handleRequest(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(KitsPackets.Claim.TYPE,
                (payload, ctx) -> handleClaim(ctx.player(), payload.kitId()));
        ServerPlayNetworking.registerGlobalReceiver(KitsPackets.Purchase.TYPE,
                (payload, ctx) -> handlePurchase(ctx.player(), payload.kitId()));
        registerCapsuleHooks();
    }

    /**
     * Without dioseskits the client still gets a Sync, holding "{}" instead of a kits array.
     */
    private static void handleRequest(class_3222 player) {
        if (!FabricLoader.getInstance().isModLoaded(KITS_MOD_ID)) {
            ServerPlayNetworking.send(player, new KitsPackets.Sync("{}"));
            return;
        }
        sendSnapshot(player);
    }

    /**
     * Reúne los cooldowns de todos los kits y luego vuelve al hilo del servidor
     * para construir y enviar el JSON ({@code mmJson} toca el registry).
     */
    private static void sendSnapshot(class_3222 player) {
        KitBlueprintFactory factory = KitBlueprintFactory.getInstance();
        // The list is copied once so that index i in kits and in cooldowns names the same kit when
        // buildJson pairs them.
        List<KitDefinition> kits = new ArrayList<>(factory.getAllKits());
        boolean bypass = hasPermission(player, BYPASS_COOLDOWN_PERMISSION);

        List<CompletableFuture<Long>> cooldowns = new ArrayList<>(kits.size());
        for (KitDefinition kit : kits) {
            // A kit with delay 3600 is queried with 3600, or with 0 when the player has the bypass
            // permission, which is evaluated once for the whole snapshot.
            int effectiveDelay = bypass ? 0 : kit.delay();
            cooldowns.add(KitClaimRepository.getInstance()
                    .getRemainingCooldown(player.method_5667(), kit.id(), effectiveDelay));
        }

        // allOf completes only after every cooldown future does, so the join calls in buildJson
        // never wait; with no kits it completes at once and the result is {"kits":[]}. If any
        // cooldown fails, the send stage is skipped and only the log below runs.
        CompletableFuture.allOf(cooldowns.toArray(CompletableFuture[]::new))
                .thenAcceptAsync(v -> {
                    // Uses the same method_14239 check that the claim path treats as DISCONNECTED.
                    if (player.method_14239()) return;
                    String json = buildJson(player, factory, kits, cooldowns);
                    ServerPlayNetworking.send(player, new KitsPackets.Sync(json));
                }, player.field_13995)
                .exceptionally(ex -> {
                    // Catches failures from the cooldown futures, from buildJson or from the send;
                    // the client then gets no Sync for this request.
                    LOGGER.error("[Kits] Error construyendo el snapshot de kits para {}",
                            player.method_7334().getName(), ex);
                    return null;
                });
    }

    /**
     * Expects cooldowns.get(i) to belong to kits.get(i) and to be complete already, as
     * sendSnapshot ensures. Text fields pass through mmJson, so they carry component JSON strings.
     */
    private static String buildJson(class_3222 player, KitBlueprintFactory factory,
                                    List<KitDefinition> kits, List<CompletableFuture<Long>> cooldowns) {
        Map<String, Map<String, Object>> menuItems = factory.getMenuItems();

        JsonArray array = new JsonArray();
        for (int i = 0; i < kits.size(); i++) {
            KitDefinition kit = kits.get(i);

            // Categoría + slot heredados del item de menú que apunta a este kit.
            String category = "";
            // Without a menu item or a resolved slot, category stays empty and slot stays above
            // any real slot index.
            int slot = Integer.MAX_VALUE;
            Map<String, Object> config = menuItemOf(menuItems, kit.id());
            if (config != null) {
                Object catRaw = config.get("category");
                if (catRaw != null) {
                    category = String.valueOf(catRaw);
                }
                // When a menu item resolves to several slots, only the first is used.
                List<Integer> slots = KitBlueprintFactory.resolveSlots(config);
                if (!slots.isEmpty()) {
                    slot = slots.get(0);
                }
            }

            JsonObject obj = new JsonObject();
            obj.addProperty("id", kit.id());
            obj.addProperty("name", mmJson(kit.title(), player));
            obj.addProperty("description", mmJson(kit.description(), player));
            // Same effectivePrice that doPurchase charges and the capsule price lookup returns.
            obj.addProperty("price", KitTebexPricing.effectivePrice(kit));
            obj.addProperty("delay", kit.delay());
            obj.addProperty("remaining", cooldowns.get(i).join());
            // Always false when velriro-autoregister is not loaded.
            obj.addProperty("hasPermission", hasPermission(player, KIT_PERMISSION_PREFIX + kit.id()));
            obj.addProperty("category", category);
            obj.addProperty("slot", slot);

            JsonArray benefits = new JsonArray();
            for (String line : kit.benefits()) {
                benefits.add(mmJson(line, player));
            }
            obj.add("benefits", benefits);

            JsonArray items = new JsonArray();
            for (KitItemDefinition item : kit.items()) {
                JsonObject itemObj = new JsonObject();
                itemObj.addProperty("type", item.type());
                itemObj.addProperty("amount", item.amount());
                itemObj.addProperty("name", mmJson(item.name(), player));
                // True for any non-empty enchant map, even when hide_enchants suppresses the
                // enchants object below.
                itemObj.addProperty("enchanted", item.enchants() != null && !item.enchants().isEmpty());

                // Absent or empty lore leaves the key out instead of sending an empty array.
                if (item.lore() != null && !item.lore().isEmpty()) {
                    JsonArray lore = new JsonArray();
                    for (String line : item.lore()) {
                        lore.add(mmJson(line, player));
                    }
                    itemObj.add("lore", lore);
                }
                if (item.enchants() != null && !item.enchants().isEmpty()
                        && !hasFlag(item.flags(), "hide_enchants")) {
                    JsonObject enchants = new JsonObject();
                    item.enchants().forEach(enchants::addProperty);
                    itemObj.add("enchants", enchants);
                }
                // The trim is sent only when meta holds a map under "trim" with both material and
                // pattern; if either is missing, no trim is sent.
                if (item.meta() != null && item.meta().get("trim") instanceof Map<?, ?> trim) {
                    Object material = trim.get("material");
                    Object pattern = trim.get("pattern");
                    if (material != null && pattern != null) {
                        JsonObject trimObj = new JsonObject();
                        trimObj.addProperty("material", String.valueOf(material));
                        trimObj.addProperty("pattern", String.valueOf(pattern));
                        itemObj.add("trim", trimObj);
                    }
                }
                items.add(itemObj);
            }
            obj.add("items", items);
            array.add(obj);
        }

        JsonObject root = new JsonObject();
        root.add("kits", array);
        return GSON.toJson(root);
    }

    /** El item de menú que apunta al kit, o null. */
    private static Map<String, Object> menuItemOf(Map<String, Map<String, Object>> menuItems, String kitId) {
        // Returns the first menu item whose "kit" entry is a map with a matching "id", so when two
        // items reference one kit, the map's iteration order decides.
        for (Map<String, Object> config : menuItems.values()) {
            if (config.get("kit") instanceof Map<?, ?> kitRef && kitId.equals(kitRef.get("id"))) return config;
        }
        return null;
    }

    // ─── Cápsulas ────────────────────────────────────────────────────────

    /**
     * La cápsula abre la PokePad en su kit, en la pestaña donde se lista (como
     * {@code /pokepad kits <pestaña> <idKit>}; un id sin kit abre Rango como ese comando), y
     * muestra el precio que enseña la app de kits.
     */
    private static void registerCapsuleHooks() {
        // An unknown id, or dioseskits not loaded, opens the rango tab. A known kit opens rango
        // only when its menu item's category equals "rangos" ignoring case; otherwise it opens
        // exclusivos, also when it has no menu item. The raw kitId is forwarded either way.
        CapsuleModule.kitPageOpener = (player, kitId) -> {
            KitDefinition kit = findKit(kitId);
            Map<String, Object> config = kit == null ? null
                    : menuItemOf(KitBlueprintFactory.getInstance().getMenuItems(), kit.id());
            boolean rango = kit == null
                    || config != null && "rangos".equalsIgnoreCase(String.valueOf(config.get("category")));
            PokePadNetworkRegistry.sendOpenScreen(player, "kits", rango ? "rango" : "exclusivos", kitId);
        };
        // Unknown kits, or dioseskits not loaded, give a price of 0.
        CapsuleBlockEntity.priceLookup = kitId -> {
            KitDefinition kit = findKit(kitId);
            return kit == null ? 0L : KitTebexPricing.effectivePrice(kit);
        };
    }

    private static KitDefinition findKit(String kitId) {
        // Both capsule hooks rely on this null to avoid touching KitBlueprintFactory when
        // dioseskits is absent.
        if (!FabricLoader.getInstance().isModLoaded(KITS_MOD_ID)) return null;
        return KitBlueprintFactory.getInstance().getKit(kitId).orElse(null);
    }

    // ─── Reclamar (gratis) ───────────────────────────────────────────────

    private static void handleClaim(class_3222 player, String kitId) {
        // Claims are dropped silently without dioseskits, with no reply to the client.
        if (!FabricLoader.getInstance().isModLoaded(KITS_MOD_ID)) return;
        doClaim(player, kitId);
    }

    private static void doClaim(class_3222 player, String kitId) {
        KitDefinition kit = KitBlueprintFactory.getInstance().getKit(kitId).orElse(null);
        // Unknown kit ids are ignored with no message.
        if (kit == null) return;
        // Free claims need the same per-kit node a purchase grants; no price is checked here.
        if (!hasPermission(player, KIT_PERMISSION_PREFIX + kit.id())) {
            player.method_43496(class_2561.method_43470("§cNo tienes acceso a ese kit."));
            return;
        }

        // A player with uuid U claiming kit starter gives "U:starter"; doPurchase builds the same
        // key, so a claim and a purchase of one kit cannot overlap.
        String flightKey = player.method_5667() + ":" + kit.id();
        // Every exit after this point must remove the key, which the final stage and exceptionally
        // both do.
        if (!IN_FLIGHT.add(flightKey)) return; // reclamo ya en curso — evita doble click

        boolean bypass = hasPermission(player, BYPASS_COOLDOWN_PERMISSION);
        int effectiveDelay = bypass ? 0 : kit.delay();
        KitClaimRepository repo = KitClaimRepository.getInstance();

        enum ClaimResult { COOLDOWN, NO_SPACE, DISCONNECTED, CLAIMED, FAILED }

        // canClaim is only a pre-check; performClaim records the claim, and its result decides
        // between CLAIMED and FAILED.
        repo.canClaim(player.method_5667(), kit.id(), effectiveDelay)
                .thenComposeAsync(canClaim -> {
                    // A null or false answer counts as COOLDOWN.
                    if (!Boolean.TRUE.equals(canClaim)) {
                        return CompletableFuture.completedFuture(ClaimResult.COOLDOWN);
                    }
                    // Checked before performClaim, so nothing is recorded for a player who is
                    // already gone.
                    if (player.method_14239()) {
                        return CompletableFuture.completedFuture(ClaimResult.DISCONNECTED);
                    }
                    // Space is simulated before the claim is recorded, so a full inventory leaves
                    // the kit off cooldown.
                    if (!hasInventorySpace(player, kit)) {
                        return CompletableFuture.completedFuture(ClaimResult.NO_SPACE);
                    }
                    return repo.performClaim(player.method_5667(), kit.id(), effectiveDelay)
                            .thenApply(ok -> Boolean.TRUE.equals(ok) ? ClaimResult.CLAIMED : ClaimResult.FAILED);
                }, player.field_13995)
                .thenAcceptAsync(result -> {
                    // Released on the server thread before the result is reported, so a new claim
                    // can start right after.
                    IN_FLIGHT.remove(flightKey);
                    switch (result) {
                        // FAILED, where performClaim did not return true, gets the same cooldown
                        // message as COOLDOWN; both refresh the snapshot with the current
                        // remaining times.
                        case COOLDOWN, FAILED -> {
                            if (!player.method_14239()) {
                                player.method_43496(class_2561.method_43470("§cEse kit todavía está en cooldown."));
                                sendSnapshot(player);
                            }
                        }
                        case NO_SPACE -> {
                            if (!player.method_14239()) {
                                player.method_43496(class_2561.method_43470(
                                        "§cNo tienes espacio suficiente en el inventario para reclamar este kit."));
                            }
                        }
                        case CLAIMED -> {
                            // A player who left after performClaim succeeded gets the claim rolled
                            // back instead of items, so they are not left on cooldown without the
                            // kit.
                            if (player.method_14239()) {
                                repo.rollbackClaim(player.method_5667(), kit.id());
                                return;
                            }
                            deliverItems(player, kit);
                            player.method_43496(class_2561.method_43470(
                                    "§aHas reclamado el kit §f" + stripTags(kit.title()) + "§a."));
                            sendSnapshot(player);
                        }
                        case DISCONNECTED -> { /* nada que hacer */ }
                    }
                }, player.field_13995)
                .exceptionally(ex -> {
                    // May run on a thread other than the server's, so it only frees the key and
                    // logs, reading the player's name for the message.
                    IN_FLIGHT.remove(flightKey);
                    LOGGER.error("[Kits] Error reclamando el kit {} para {}",
                            kitId, player.method_7334().getName(), ex);
                    return null;
                });
    }

    /**
     * Simula la inserción de todos los items del kit sobre una copia
     * de los 36 slots principales del inventario antes de entregar nada.
     */
    private static boolean hasInventorySpace(class_3222 player, KitDefinition kit) {
        class_1661 inv = player.method_31548();
        class_1799[] sim = new class_1799[36];
        // Only indices 0 to 35 take part, so no other slot counts as free space.
        for (int i = 0; i < 36; i++) {
            sim[i] = inv.method_5438(i).method_7972();
        }

        for (KitItemDefinition kitItem : kit.items()) {
            // Command entries need no slot; deliverItems runs their commands instead.
            if (kitItem.esItemDeComando()) continue;

            // Built the same way deliverItems builds them, so the count and stack limit are the
            // real ones; an empty built stack needs no room.
            class_1799 toAdd = RichItemStackBuilder.build(kitItem, player.field_13995);
            if (toAdd.method_7960()) continue;

            int remaining = toAdd.method_7947();
            int maxStack = toAdd.method_7914();

            // First pass tops up matching stacks that are not full: with maxStack 64 and 40 to
            // add, a matching stack of 50 takes 14, leaving 26 for empty slots.
            for (int i = 0; i < 36 && remaining > 0; i++) {
                class_1799 s = sim[i];
                if (s.method_7960() || !class_1799.method_31577(s, toAdd)) continue;
                if (s.method_7947() >= maxStack) continue;
                int add = Math.min(maxStack - s.method_7947(), remaining);
                s.method_7933(add);
                remaining -= add;
            }
            // Second pass fills empty slots with up to maxStack each, e.g. 100 of a 64-stack item
            // uses two slots, 64 then 36. Filled slots stay in sim, so later kit items see them as
            // taken or mergeable.
            for (int i = 0; i < 36 && remaining > 0; i++) {
                if (!sim[i].method_7960()) continue;
                int add = Math.min(maxStack, remaining);
                sim[i] = toAdd.method_46651(add);
                remaining -= add;
            }

            // One kit item that does not fit fails the check for the whole kit.
            if (remaining > 0) return false;
        }
        return true;
    }

    private static void deliverItems(class_3222 player, KitDefinition kit) {
        MinecraftServer server = player.field_13995;
        // Called only from the CLAIMED branch, on the server thread; entries are handled in
        // definition order.
        for (KitItemDefinition kitItem : kit.items()) {
            if (kitItem.esItemDeComando()) {
                for (String rawCmd : kitItem.commands()) {
                    // Every "{player}" becomes the profile name and a leading slash is dropped,
                    // e.g. "/give {player} diamond" runs as "give <name> diamond" from the server
                    // command source.
                    String cmd = rawCmd.replace("{player}", player.method_7334().getName());
                    if (cmd.startsWith("/")) cmd = cmd.substring(1);
                    server.method_3734().method_44252(server.method_3739(), cmd);
                }
                continue;
            }
            class_1799 stack = RichItemStackBuilder.build(kitItem, server);
            // When method_7394 returns false, the same stack object goes to method_7328.
            if (!player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }
        }
    }

    // ─── Comprar (DiosesCoins) ───────────────────────────────────────────

    private static void handlePurchase(class_3222 player, String kitId) {
        // As with claims, nothing is sent back without dioseskits.
        if (!FabricLoader.getInstance().isModLoaded(KITS_MOD_ID)) return;

        // La compra necesita la DiosesCoins API. Si no está, deshabilitar.
        if (!FabricLoader.getInstance().isModLoaded(DIOSESCOINS_MOD_ID)) {
            player.method_43496(class_2561.method_43470("§cLa compra de kits no está disponible ahora mismo."));
            return;
        }

        doPurchase(player, kitId);
    }

    private static void doPurchase(class_3222 player, String kitId) {
        KitDefinition kit = KitBlueprintFactory.getInstance().getKit(kitId).orElse(null);
        if (kit == null) return;
        long price = KitTebexPricing.effectivePrice(kit);
        // A price of 0 or below, or an unknown kit, ends the purchase silently.
        if (price <= 0) return; // kit solo gratuito

        // Si ya posee el kit, no se cobra.
        if (hasPermission(player, KIT_PERMISSION_PREFIX + kit.id())) {
            player.method_43496(class_2561.method_43470("§eYa posees ese kit."));
            return;
        }

        // A coin mod that is loaded but reports itself unavailable gets the same message as a
        // missing one.
        if (!DiosesCoins.isAvailable()) {
            player.method_43496(class_2561.method_43470("§cLa compra de kits no está disponible ahora mismo."));
            return;
        }

        String flightKey = player.method_5667() + ":" + kit.id();
        // Same "uuid:kitId" key as doClaim, so a purchase cannot run while a claim of that kit is
        // pending, and the reverse.
        if (!IN_FLIGHT.add(flightKey)) return; // compra ya en curso — evita doble cobro

        // The reason string tags the withdrawal with the kit id, e.g. pokepad-kit:starter. Any
        // normal completion counts as paid; the result value is not read.
        DiosesCoins.withdraw(player.method_5667(), price, "pokepad-kit:" + kit.id())
                .thenAcceptAsync(result -> {
                    IN_FLIGHT.remove(flightKey);
                    // grantKitPermission resuelve por nombre vía consola, así
                    // que se otorga incluso si el jugador se desconectó.
                    grantKitPermission(player.field_13995, player.method_7334().getName(), kit.id());
                    // Only the chat line and the refreshes depend on the player still being
                    // online; the permission is already granted by then.
                    if (player.method_14239()) return;
                    player.method_43496(class_2561.method_43470(String.format(Locale.ROOT,
                            "§aHas comprado el kit §f%s§a por §6%,d DiosesCoins§a.",
                            stripTags(kit.title()), price)));
                    sendSnapshot(player);
                    // Besides the kit snapshot, the general PokePad status is resent after a
                    // purchase.
                    PokePadStatusModule.sendStatus(player);
                }, player.field_13995)
                .exceptionally(ex -> {
                    // The key is freed on whatever thread failed; messaging then moves to the
                    // server thread with execute, because exceptionally is not bound to the server
                    // executor.
                    IN_FLIGHT.remove(flightKey);
                    player.field_13995.execute(() -> {
                        if (player.method_14239()) return;
                        // Insufficient funds is only reported to the player; any other failure is
                        // also logged.
                        if (isInsufficientFunds(ex)) {
                            player.method_43496(class_2561.method_43470("§cNo tienes suficientes DiosesCoins."));
                        } else {
                            LOGGER.error("[Kits] Error comprando el kit {} para {}",
                                    kitId, player.method_7334().getName(), ex);
                            player.method_43496(class_2561.method_43470(
                                    "§cNo se pudo completar la compra. Inténtalo de nuevo."));
                        }
                    });
                    return null;
                });
    }

    /**
     * Otorga {@code dioseskits.kit.<kitId>} ejecutando {@code lp} desde la
     * consola, resolviendo al jugador por nombre.
     */
    private static void grantKitPermission(MinecraftServer server, String playerName, String kitId) {
        // Buying kit starter runs "lp user <name> permission set dioseskits.kit.starter true" from
        // the server command source.
        String cmd = String.format(Locale.ROOT, "lp user %s permission set %s%s true",
                playerName, KIT_PERMISSION_PREFIX, kitId);
        server.method_3734().method_44252(server.method_3739(), cmd);
    }

    // ─── Utilidades ──────────────────────────────────────────────────────

    private static boolean hasPermission(class_3222 player, String node) {
        // Without velriro-autoregister every check is false, so free claims are refused and no
        // purchase is blocked as already owned.
        if (!FabricLoader.getInstance().isModLoaded(AUTOREGISTER_MOD_ID)) return false;
        try {
            // Any Throwable from LpHelper, including linkage errors, is logged and treated as no
            // permission.
            return LpHelper.has(player.method_5667(), node);
        } catch (Throwable t) {
            LOGGER.warn("[Kits] Error evaluando el permiso {}: {}", node, t.toString());
            return false;
        }
    }

    /** Texto con formato → JSON de componente. Si falla, cae al texto sin tags. */
    private static String mmJson(String raw, class_3222 player) {
        // Null or empty text becomes an empty string, not an empty component.
        if (raw == null || raw.isEmpty()) return "";
        try {
            class_2561 parsed = LegacyColorUtil.parse(raw);
            return class_2561.class_2562.method_10867(parsed, player.field_13995.method_30611());
        } catch (Throwable t) {
            // Because the fallback is plain text, the client can receive either component JSON or
            // plain text in the same field.
            return stripTags(raw);
        }
    }

    private static boolean hasFlag(List<String> flags, String flag) {
        // Null flags mean no flags; matching ignores case, so HIDE_ENCHANTS also counts.
        if (flags == null) return false;
        for (String f : flags) {
            if (flag.equalsIgnoreCase(f)) return true;
        }
        return false;
    }

    private static String stripTags(String text) {
        if (text == null || text.isEmpty()) return "";
        // Removes everything between angle brackets, e.g. "<gold>Starter</gold>" becomes
        // "Starter"; § codes are kept.
        return text.replaceAll("<[^>]*>", "");
    }

    /** Detecta DiosesCoinException(insufficient_funds) sin acoplar a sus tipos. */
    private static boolean isInsufficientFunds(Throwable ex) {
        // Walks the whole cause chain, because a failed stage can hand exceptionally a
        // CompletionException that wraps the coin error. A link matches when its class name ends
        // in DiosesCoinException and its toString contains insufficient_funds.
        for (Throwable cur = ex; cur != null; cur = cur.getCause()) {
            if (cur.getClass().getName().endsWith("DiosesCoinException")
                    && cur.toString().contains("insufficient_funds")) {
                return true;
            }
        }
        return false;
    }
}
