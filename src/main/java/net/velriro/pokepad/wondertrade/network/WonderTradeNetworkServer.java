/*
 * Bridges WonderTrade client packets to WonderTradeAPI on the server. registerPayloadTypes
 * declares one outgoing Sync type and four incoming types, and registerReceivers sends each
 * incoming type to its handler. The cooldown, begin and choose handlers call the asynchronous API
 * and reply with one Sync payload. Its JSON string comes from cooldownJson, beginJson or
 * revealJson, and its kind field tells the three apart. Begin and choose share the IN_FLIGHT key
 * set, which drops repeat requests while one is pending, and the disconnect hook clears those
 * keys. registerPayloadTypes belongs before registerReceivers, since Fabric needs a payload type
 * registered before it is received or sent.
 */
package net.velriro.pokepad.wondertrade.network;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.quests.manager.QuestManager;
import net.velriro.wondertrade.api.WonderTradeAPI;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lado servidor del WonderTrade: registra los payloads, los receivers y traduce
 * entre los paquetes y {@link WonderTradeAPI}.
 *
 * Si el mod WonderTrade no está instalado, al pedir el cooldown se devuelve -1
 * y las acciones responden con error o se ignoran.
 *
 * Cada respuesta de los {@code CompletableFuture} de la API se reencola al
 * hilo del servidor antes de enviarla.
 */
public final class WonderTradeNetworkServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    /**
     * wondertradeAvailable checks this mod id on every call, so availability is read at call time
     * and never cached.
     */
    private static final String WONDERTRADE_MOD_ID = "wondertrade";

    /** Anti-rebote: una operación (begin/choose) a la vez por jugador. */
    private static final Set<String> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    private WonderTradeNetworkServer() {}

    /**
     * Registers the single server-to-client Sync type and the four client-to-server types; every
     * reply this class sends uses Sync.
     */
    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C().register(WonderTradePackets.Sync.TYPE, WonderTradePackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(WonderTradePackets.Request.TYPE, WonderTradePackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(WonderTradePackets.Begin.TYPE, WonderTradePackets.Begin.CODEC);
        PayloadTypeRegistry.playC2S().register(WonderTradePackets.Choose.TYPE, WonderTradePackets.Choose.CODEC);
        PayloadTypeRegistry.playC2S().register(WonderTradePackets.Cancel.TYPE, WonderTradePackets.Cancel.CODEC);
    }

    /**
     * Each receiver takes one field from its payload and passes it, with ctx.player(), to its
     * handler; Cancel carries no field.
     */
    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(WonderTradePackets.Request.TYPE,
                (payload, ctx) -> handleRequest(ctx.player(), payload.query()));
        ServerPlayNetworking.registerGlobalReceiver(WonderTradePackets.Begin.TYPE,
                (payload, ctx) -> handleBegin(ctx.player(), payload.offeredUuid()));
        ServerPlayNetworking.registerGlobalReceiver(WonderTradePackets.Choose.TYPE,
                (payload, ctx) -> handleChoose(ctx.player(), payload.index()));
        ServerPlayNetworking.registerGlobalReceiver(WonderTradePackets.Cancel.TYPE,
                (payload, ctx) -> handleCancel(ctx.player()));

        // Al desconectarse: se liberan los anti-rebotes y se cancela la sesión abierta.
        ServerPlayConnectionEvents.DISCONNECT.register((ServerPlayConnectionEvents.Disconnect) (handler, server) -> {
            // This UUID forms the same ':begin' and ':choose' keys the handlers add, so no key
            // from this connection outlives it.
            java.util.UUID uuid = handler.field_14140.method_5667();
            IN_FLIGHT.remove(uuid + ":begin");
            IN_FLIGHT.remove(uuid + ":choose");
            if (wondertradeAvailable()) {
                // Any failure of the cancel is swallowed, so a backend error cannot break the
                // disconnect event.
                try { WonderTradeAPI.cancelSession(uuid); } catch (Throwable ignored) { }
            }
        });
    }

    // --- Handlers contra el backend -----------------------------------------

    private static void handleRequest(class_3222 player, String query) {
        // Only the 'cooldown' query is answered; any other query string gets no reply at all.
        if (!"cooldown".equals(query)) return;
        if (!wondertradeAvailable()) {
            // Sin WonderTrade → -1 ("no disponible").
            ServerPlayNetworking.send(player, new WonderTradePackets.Sync(cooldownJson(-1)));
            return;
        }
        try {
            WonderTradeAPI.getCooldownRemainingMillis(player.method_5667())
                    .whenComplete((ms, err) -> player.field_13995.execute(() -> {
                        if (player.method_14239()) return;
                        // A failed future or a null result becomes -1, the same value sent when
                        // the mod is absent, so the client sees one 'unavailable' value for every
                        // failure.
                        long v = (err == null && ms != null) ? ms : -1;
                        ServerPlayNetworking.send(player, new WonderTradePackets.Sync(cooldownJson(v)));
                    }));
        } catch (Throwable t) {
            LOGGER.error("[WonderTrade] Error consultando cooldown de {}", player.method_7334().getName(), t);
            ServerPlayNetworking.send(player, new WonderTradePackets.Sync(cooldownJson(-1)));
        }
    }

    /**
     * Starts a trade session for the offered UUID and replies with begin JSON. That JSON carries
     * ok and the error text from the result, or a fixed message when the call fails.
     */
    private static void handleBegin(class_3222 player, java.util.UUID offeredUuid) {
        if (!wondertradeAvailable()) {
            ServerPlayNetworking.send(player, new WonderTradePackets.Sync(
                    beginJson(false, "WonderTrade no está disponible ahora mismo.")));
            return;
        }
        String key = player.method_5667() + ":begin";
        // add returns false when the key is already present, so a second begin from the same
        // player while one is pending is dropped with no reply.
        if (!IN_FLIGHT.add(key)) return; // ya en curso
        try {
            WonderTradeAPI.beginSession(player.method_5667(), offeredUuid)
                    .whenComplete((res, err) -> player.field_13995.execute(() -> {
                        // The key is removed before the method_14239 check, so it is released even
                        // when no reply is sent.
                        IN_FLIGHT.remove(key);
                        if (player.method_14239()) return;
                        if (err == null && res != null) {
                            ServerPlayNetworking.send(player,
                                    new WonderTradePackets.Sync(beginJson(res.ok(), res.error())));
                        } else {
                            LOGGER.error("[WonderTrade] Error iniciando intercambio de {}",
                                    player.method_7334().getName(), err);
                            ServerPlayNetworking.send(player, new WonderTradePackets.Sync(
                                    beginJson(false, "No se pudo iniciar el intercambio. Inténtalo de nuevo.")));
                        }
                    }));
        } catch (Throwable t) {
            // The key must be released here too, because no whenComplete callback exists to remove
            // it.
            IN_FLIGHT.remove(key);
            LOGGER.error("[WonderTrade] Error iniciando intercambio de {}", player.method_7334().getName(), t);
            ServerPlayNetworking.send(player, new WonderTradePackets.Sync(
                    beginJson(false, "No se pudo iniciar el intercambio. Inténtalo de nuevo.")));
        }
    }

    /**
     * Works like handleBegin but uses its own ':choose' key, so one player can have a begin and a
     * choose pending at the same time.
     */
    private static void handleChoose(class_3222 player, int index) {
        if (!wondertradeAvailable()) {
            ServerPlayNetworking.send(player,
                    new WonderTradePackets.Sync(revealJson(false, "", "WonderTrade no está disponible ahora mismo.")));
            return;
        }
        String key = player.method_5667() + ":choose";
        if (!IN_FLIGHT.add(key)) return;
        try {
            WonderTradeAPI.chooseFromSession(player.method_5667(), index)
                    .whenComplete((res, err) -> player.field_13995.execute(() -> {
                        IN_FLIGHT.remove(key);
                        if (player.method_14239()) return;
                        if (err == null && res != null) {
                            ServerPlayNetworking.send(player, new WonderTradePackets.Sync(
                                    revealJson(res.ok(), res.revealedPokemonJson(), res.error())));
                            // Quest progress counts only after a successful reveal, once the Sync
                            // has been sent, inside the task queued through field_13995.execute.
                            if (res.ok()) QuestManager.getInstance().onWonderTrade(player);
                        } else {
                            LOGGER.error("[WonderTrade] Error finalizando intercambio de {}",
                                    player.method_7334().getName(), err);
                            ServerPlayNetworking.send(player, new WonderTradePackets.Sync(
                                    revealJson(false, "", "No se pudo completar el intercambio.")));
                        }
                    }));
        } catch (Throwable t) {
            IN_FLIGHT.remove(key);
            LOGGER.error("[WonderTrade] Error finalizando intercambio de {}", player.method_7334().getName(), t);
            ServerPlayNetworking.send(player, new WonderTradePackets.Sync(
                    revealJson(false, "", "No se pudo completar el intercambio.")));
        }
    }

    /**
     * Cancel is fire-and-forget: it takes no IN_FLIGHT key, ignores what cancelSession returns and
     * sends no reply, even on error.
     */
    private static void handleCancel(class_3222 player) {
        if (!wondertradeAvailable()) return;
        try {
            WonderTradeAPI.cancelSession(player.method_5667());
        } catch (Throwable t) {
            LOGGER.error("[WonderTrade] Error cancelando intercambio de {}", player.method_7334().getName(), t);
        }
    }

    // --- JSON al cliente ----------------------------------------------------

    private static String cooldownJson(long remainingMs) {
        // For example, a missing mod or a failed query gives {"kind":"cooldown","remainingMs":-1}.
        JsonObject o = new JsonObject();
        o.addProperty("kind", "cooldown");
        o.addProperty("remainingMs", remainingMs);
        return o.toString();
    }

    private static String beginJson(boolean ok, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "begin");
        o.addProperty("ok", ok);
        // A null error becomes an empty string, so the client always finds a string field;
        // beginJson(true, null) gives {"kind":"begin","ok":true,"error":""}.
        o.addProperty("error", error != null ? error : "");
        return o.toString();
    }

    private static String revealJson(boolean ok, String pokemonJson, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "reveal");
        o.addProperty("ok", ok);
        // pokemonJson is stored as a string value, not a nested object, so the client must parse
        // it a second time.
        o.addProperty("pokemonJson", pokemonJson != null ? pokemonJson : "");
        o.addProperty("error", error != null ? error : "");
        return o.toString();
    }

    private static boolean wondertradeAvailable() {
        return FabricLoader.getInstance().isModLoaded(WONDERTRADE_MOD_ID);
    }
}
