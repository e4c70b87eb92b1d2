/*
 * Serves the PokePad pin menu: it registers the five pin payload types, binds the four client
 * requests to handlers, and answers with a Sync payload holding a JSON snapshot of every pin.
 * registerReceivers binds handlers to the types that registerPayloadTypes registers, so the types
 * must be registered first. Each handler needs the cosmetics mod and loads the player's cosmetics
 * cache asynchronously. It then continues on player.field_13995 and skips the rest when
 * player.method_14239() is true. Equip, unequip and purchase all end by rebuilding the snapshot
 * from the updated cache. Purchases charge through DiosesCoins, and the shared IN_FLIGHT set keeps
 * one player from starting a second purchase of the same pin while the first is pending.
 */
package net.velriro.pokepad.pins.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.cosmetics.CosmeticData;
import net.velriro.cosmetics.CosmeticType;
import net.velriro.cosmetics.CosmeticsCache;
import net.velriro.cosmetics.VelriroCosmetics;
import net.velriro.cosmetics.pin.PinData;
import net.velriro.cosmetics.pin.PinManager;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.menuhelper.util.LegacyColorUtil;
import net.velriro.pokepad.network.PokePadStatusModule;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registra y atiende los payloads de pins: lista, equipar, desequipar y comprar.
 */
public final class PinsNetworkServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();
    private static final String COSMETICS_MOD_ID = "velriro-cosmetics";
    private static final String DIOSESCOINS_MOD_ID = "diosescoinsapi";

    /** Compras en curso, con clave "uuid:pinId", para no cobrar dos veces. */
    private static final Set<String> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    private PinsNetworkServer() {}

    /**
     * Sync is the only server-to-client type; the other four travel from client to server.
     */
    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C().register(PinsPackets.Sync.TYPE, PinsPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(PinsPackets.Request.TYPE, PinsPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(PinsPackets.Equip.TYPE, PinsPackets.Equip.CODEC);
        PayloadTypeRegistry.playC2S().register(PinsPackets.Unequip.TYPE, PinsPackets.Unequip.CODEC);
        PayloadTypeRegistry.playC2S().register(PinsPackets.Purchase.TYPE, PinsPackets.Purchase.CODEC);
    }

    /**
     * Every receiver hands on the sending player; the Request and Unequip handlers read nothing
     * from the payload itself.
     */
    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(PinsPackets.Request.TYPE,
                (payload, ctx) -> handleRequest(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(PinsPackets.Equip.TYPE,
                (payload, ctx) -> handleEquip(ctx.player(), payload.pinId()));
        ServerPlayNetworking.registerGlobalReceiver(PinsPackets.Unequip.TYPE,
                (payload, ctx) -> handleUnequip(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(PinsPackets.Purchase.TYPE,
                (payload, ctx) -> handlePurchase(ctx.player(), payload.pinId()));
    }

    // ── Request ────────────────────────────────────────────────────

    private static void handleRequest(class_3222 player) {
        // Without the cosmetics mod the client still gets a reply, an empty JSON object with no
        // "pins" array.
        if (!FabricLoader.getInstance().isModLoaded(COSMETICS_MOD_ID)) {
            ServerPlayNetworking.send(player, new PinsPackets.Sync("{}"));
            return;
        }
        sendSnapshot(player);
    }

    private static void sendSnapshot(class_3222 player) {
        // The cache may arrive after the packet handler has returned; passing player.field_13995
        // as executor runs the build back on that executor rather than on the thread that
        // completed the load.
        VelriroCosmetics.getCacheAsync(player).thenAcceptAsync(cache -> {
            if (player.method_14239()) return;
            buildAndSend(player, cache);
        }, player.field_13995);
    }

    /**
     * Emits {"pins":[...]} with one object per menu entry, in PinManager order, each holding id,
     * name, icon, owned, equipped and price. Entries that are not PinData get an empty icon and
     * price 0.
     */
    private static void buildAndSend(class_3222 player, CosmeticsCache cache) {
        List<CosmeticData> entries = PinManager.getInstance().getMenuDataEntries();
        JsonArray list = new JsonArray();
        for (CosmeticData e : entries) {
            String id = e.getId();
            String icon = (e instanceof PinData p) ? p.getText() : "";
            // getText may return null; turning it into "" lets strip() run and makes mmJson return
            // "".
            if (icon == null) icon = "";
            icon = icon.strip();
            long price = (e instanceof PinData p) ? p.getPrice() : 0L;

            JsonObject obj = new JsonObject();
            obj.addProperty("id", id);
            obj.addProperty("name", mmJson(e.getDisplayName(), player));
            obj.addProperty("icon", mmJson(icon, player));
            obj.addProperty("owned", cache.hasUnlocked(CosmeticType.PIN, id, player));
            // Only one PIN id is equipped at a time, so at most one entry has equipped true, and
            // id.equals copes with a null equipped value.
            obj.addProperty("equipped", id.equals(cache.getEquipped(CosmeticType.PIN)));
            obj.addProperty("price", price);
            list.add(obj);
        }
        JsonObject root = new JsonObject();
        root.add("pins", list);
        ServerPlayNetworking.send(player, new PinsPackets.Sync(GSON.toJson(root)));
    }

    // ── Equip / Unequip ────────────────────────────────────────────

    private static void handleEquip(class_3222 player, String pinId) {
        // With the cosmetics mod missing the request is dropped without any reply.
        if (!FabricLoader.getInstance().isModLoaded(COSMETICS_MOD_ID)) return;
        VelriroCosmetics.getCacheAsync(player).thenAcceptAsync(cache -> {
            if (player.method_14239()) return;
            // The id comes from the client, so ownership is checked first; on refusal the snapshot
            // is still resent so the client view matches the server.
            if (!cache.hasUnlocked(CosmeticType.PIN, pinId, player)) {
                player.method_43496(class_2561.method_43470("§cNo tienes ese pin desbloqueado."));
                buildAndSend(player, cache);
                return;
            }
            VelriroCosmetics.getInstance().equipCosmetic(player, CosmeticType.PIN, pinId);
            // The snapshot built next reads the cache, so without this update it would still show
            // the previous equipped pin.
            cache.equipCosmetic(CosmeticType.PIN, pinId);
            buildAndSend(player, cache);
        }, player.field_13995);
    }

    private static void handleUnequip(class_3222 player) {
        if (!FabricLoader.getInstance().isModLoaded(COSMETICS_MOD_ID)) return;
        VelriroCosmetics.getCacheAsync(player).thenAcceptAsync(cache -> {
            if (player.method_14239()) return;
            VelriroCosmetics.getInstance().unequipCosmetic(player, CosmeticType.PIN);
            // Same pairing as equip: the cache is updated too so the rebuilt list shows no pin
            // equipped.
            cache.unequipCosmetic(CosmeticType.PIN);
            buildAndSend(player, cache);
        }, player.field_13995);
    }

    // ── Purchase ───────────────────────────────────────────────────

    private static void handlePurchase(class_3222 player, String pinId) {
        if (!FabricLoader.getInstance().isModLoaded(COSMETICS_MOD_ID)) return;
        // With the coins mod missing the player gets a message instead of silence.
        if (!FabricLoader.getInstance().isModLoaded(DIOSESCOINS_MOD_ID)) {
            player.method_43496(class_2561.method_43470("§cLa compra de pines no está disponible ahora mismo."));
            return;
        }
        doPurchase(player, pinId);
    }

    private static void doPurchase(class_3222 player, String pinId) {
        CosmeticData data = PinManager.getInstance().getData(pinId);
        long price = (data instanceof PinData p) ? p.getPrice() : 0L;
        // An unknown id, a non-PinData entry or a price of 0 or less ends here with no reply, so a
        // pin priced 0 can never be bought through this path.
        if (data == null || price <= 0) return;

        VelriroCosmetics.getCacheAsync(player).thenAcceptAsync(cache -> {
            if (player.method_14239()) return;
            // Already owned means no charge; the message and a fresh snapshot are sent instead.
            if (cache.hasUnlocked(CosmeticType.PIN, pinId, player)) {
                player.method_43496(class_2561.method_43470("§eYa posees ese pin."));
                buildAndSend(player, cache);
                return;
            }
            if (!DiosesCoins.isAvailable()) {
                player.method_43496(class_2561.method_43470("§cLa compra de pines no está disponible ahora mismo."));
                return;
            }
            // The key pairs the player's UUID with the pin id. If add returns false, this player
            // already has a withdrawal pending for this pin, so a repeated click is dropped
            // silently. Purchases of different pins are not blocked.
            String key = player.method_5667() + ":" + pinId;
            if (!IN_FLIGHT.add(key)) return;

            DiosesCoins.withdraw(player.method_5667(), price, "pokepad-pin:" + pinId)
                .thenAcceptAsync(result -> {
                    // The key is released on both the success and the failure path, so the player
                    // can retry once the withdrawal has settled.
                    IN_FLIGHT.remove(key);
                    // The unlock is recorded before the disconnect check, so a player who leaves
                    // after being charged still gets the pin in the cache.
                    cache.unlockCosmetic(CosmeticType.PIN, pinId, 0L);
                    if (player.method_14239()) return;
                    // With Locale.ROOT, %,d groups digits with commas whatever the server locale,
                    // e.g. price 1500 prints as "1,500". The display name has its tags stripped
                    // for chat.
                    player.method_43496(class_2561.method_43470(String.format(Locale.ROOT,
                            "§aHas comprado el pin §f%s§a por §6%,d DiosesCoins§a.",
                            stripTags(data.getDisplayName()), price)));
                    buildAndSend(player, cache);
                    PokePadStatusModule.sendStatus(player);
                }, player.field_13995)
                .exceptionally(ex -> {
                    IN_FLIGHT.remove(key);
                    player.field_13995.execute(() -> {
                        if (player.method_14239()) return;
                        if (isInsufficientFunds(ex)) {
                            player.method_43496(class_2561.method_43470("§cNo tienes suficientes DiosesCoins."));
                        } else {
                            LOGGER.error("[Pins] Error comprando el pin {} para {}",
                                    pinId, player.method_7334().getName(), ex);
                            player.method_43496(class_2561.method_43470("§cNo se pudo completar la compra. Inténtalo de nuevo."));
                        }
                    });
                    // Returning null completes the stage normally once the failure has been
                    // reported.
                    return null;
                });
        }, player.field_13995);
    }

    // ── Helpers ────────────────────────────────────────────────────

    /** Texto con formato → JSON de componente serializado; si falla, texto sin etiquetas. */
    private static String mmJson(String raw, class_3222 player) {
        // Null or empty input yields "", never a serialized empty component.
        if (raw == null || raw.isEmpty()) return "";
        try {
            class_2561 c = LegacyColorUtil.parse(raw);
            // Any parse or serialization failure falls back to the tag-stripped raw text, so the
            // name and icon fields may hold plain text rather than component JSON.
            return class_2561.class_2562.method_10867(c, player.field_13995.method_30611());
        } catch (Throwable t) {
            return stripTags(raw);
        }
    }

    private static String stripTags(String text) {
        // Removes every span from "<" to the next ">", e.g. "<gold>Estrella</gold>" becomes
        // "Estrella"; a "<" with no closing ">" is kept.
        return text == null || text.isEmpty() ? "" : text.replaceAll("<[^>]*>", "");
    }

    /**
     * Walks the whole cause chain, because a wrapping exception can hide the coin error. The match
     * uses the class-name suffix and toString text, so the exception class is never referenced
     * directly.
     */
    private static boolean isInsufficientFunds(Throwable ex) {
        for (Throwable cur = ex; cur != null; cur = cur.getCause()) {
            if (cur.getClass().getName().endsWith("DiosesCoinException")
                    && cur.toString().contains("insufficient_funds")) return true;
        }
        return false;
    }
}
