package net.velriro.pokepad.taxi.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.CompletableFuture;

import net.velriro.pokepad.taxi.config.TaxiConfig;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_156;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sirve la lista de puntos del Taxi (taxi.json) a la app. La lectura de {@code taxi.json} se hace en
 * el executor de E/S y el envío en el hilo del servidor.
 *
 * <p>El viaje no mueve al jugador desde el mod: {@link TaxiPackets.Travel} ejecuta el
 * {@code /warp} de crosscommands del punto como el propio jugador.
 */
public final class TaxiNetworkServer {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();

    private TaxiNetworkServer() {}

    /** Registra los codecs de los paquetes del Taxi. */
    public static void registerPayloadTypes() {
        // Payload types must be registered before registerReceivers, which refers to these TYPEs.
        PayloadTypeRegistry.playS2C().register(TaxiPackets.Sync.TYPE, TaxiPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(TaxiPackets.Request.TYPE, TaxiPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(TaxiPackets.Travel.TYPE, TaxiPackets.Travel.CODEC);
    }

    /** Registra los receivers. */
    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(TaxiPackets.Request.TYPE,
                (payload, ctx) -> handleRequest(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(TaxiPackets.Travel.TYPE,
                (payload, ctx) -> handleTravel(ctx.player(), payload.pointId()));
    }

    private static void handleRequest(class_3222 player) {
        // 1) Re-leer taxi.json fuera del hilo del servidor (un punto editado se ve al reabrir el mapa,
        //    sin reiniciar); 2) el envío va al hilo del servidor.
        CompletableFuture
                .runAsync(() -> TaxiConfig.getInstance().refreshIfChanged(), class_156.method_27958())
                .thenRunAsync(() -> {
                    if (player.method_14239()) {
                        return;
                    }
                    // buildJson runs after the refresh stage finishes, so it sees a list reloaded
                    // by this request.
                    ServerPlayNetworking.send(player, new TaxiPackets.Sync(buildJson()));
                }, player.field_13995)
                .exceptionally(ex -> {
                    LOGGER.error("[Taxi] Error sirviendo los puntos de taxi a {}",
                            player.method_7334().getName(), ex);
                    return null;
                });
    }

    /**
     * The warp name is not sent to the client; only id, name, x and y are. The result must fit
     * within TaxiPackets.MAX_JSON.
     */
    private static String buildJson() {
        JsonArray array = new JsonArray();
        for (TaxiConfig.TaxiPoint p : TaxiConfig.getInstance().getPoints()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id());
            o.addProperty("name", p.name());
            o.addProperty("x", p.x());
            o.addProperty("y", p.y());
            array.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("points", array);
        return GSON.toJson(root);
    }

    private static void handleTravel(class_3222 player, String pointId) {
        // The client's id is looked up without a refresh, in the last loaded list. The warp
        // argument always comes from taxi.json and never from the packet, since only ids already
        // in the list resolve.
        TaxiConfig.TaxiPoint point = TaxiConfig.getInstance().byId(pointId);
        if (point == null) {
            LOGGER.warn("[Taxi] {} pidió viajar a un punto desconocido: '{}'.",
                    player.method_7334().getName(), pointId);
            return;
        }
        // Se ejecuta "/warp <warp>" con la fuente de comandos del jugador.
        player.field_13995.method_3734().method_44252(player.method_5671(),
                "warp " + point.warp());
    }
}
