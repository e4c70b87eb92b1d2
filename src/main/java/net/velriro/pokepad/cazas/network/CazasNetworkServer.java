/*
 * Answers a client's request for its hunt rotation by sending back one Sync packet that holds a
 * JSON string. registerPayloadTypes and registerReceivers wire up the two packet types and the
 * request handler. handleRequest replies with "{}" when the velriro-cazas mod is not loaded.
 * Otherwise it asks CazasApi for a snapshot asynchronously, then builds and sends the JSON on the
 * executor taken from the player. buildJson and cazaArray turn the snapshot into an object with
 * the rotation id, the expiry and two arrays of hunt entries, and each entry is marked completed
 * when its id is in the claimed set.
 */
package net.velriro.pokepad.cazas.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

import net.velriro.cazas.api.CazasApi;
import net.velriro.cazas.api.RotationSnapshot;
import net.velriro.cazas.data.CazaDef;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lado servidor de cazas: arma el snapshot de la rotacion del jugador y
 * lo envia como JSON. Sin el mod de cazas, envia un snapshot vacio.
 */
public final class CazasNetworkServer {

    private static final String CAZAS_MOD_ID = "velriro-cazas";
    private static final Gson GSON = new Gson();
    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");

    private CazasNetworkServer() {}

    /**
     * Sync travels from server to client and Request from client to server, so each direction's
     * registry has to know its type and codec before those packets can be encoded or decoded.
     */
    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C().register(CazasPackets.Sync.TYPE, CazasPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(CazasPackets.Request.TYPE, CazasPackets.Request.CODEC);
    }

    public static void registerReceivers() {
        // The Request payload carries nothing, so the handler uses only the sending player taken
        // from the context.
        ServerPlayNetworking.registerGlobalReceiver(CazasPackets.Request.TYPE,
                (payload, ctx) -> handleRequest(ctx.player()));
    }

    private static void handleRequest(class_3222 player) {
        // Checking this first means CazasApi is never called when the cazas mod is absent.
        if (!FabricLoader.getInstance().isModLoaded(CAZAS_MOD_ID)) {
            // Mod ausente: snapshot vacio.
            ServerPlayNetworking.send(player, new CazasPackets.Sync("{}"));
            return;
        }
        // Snapshot es asincrono; construir JSON + enviar de vuelta al hilo del servidor.
        CazasApi.snapshotAsync(player.method_5667())
                .thenAcceptAsync(snap -> ServerPlayNetworking.send(player,
                        new CazasPackets.Sync(buildJson(snap))), player.field_13995)
                .exceptionally(ex -> {
                    // exceptionally is chained after thenAcceptAsync, so it logs a failure from
                    // the snapshot, from buildJson or from the send, and the player gets no reply
                    // in any of those cases; returning null then completes the chain normally.
                    LOGGER.error("[Cazas] Error construyendo/enviando la instantanea de cazas para {}",
                            player.method_7334().getName(), ex);
                    return null;
                });
    }

    private static String buildJson(RotationSnapshot snap) {
        // A null snapshot yields the same "{}" as the absent-mod path, so the client sees one
        // empty shape for both cases.
        if (snap == null) {
            return "{}";
        }
        JsonObject root = new JsonObject();
        root.addProperty("rotationId", snap.rotationId());
        root.addProperty("expiresAt", snap.expiresAt());

        // Both arrays are checked against the same claimed set, so an id listed there marks the
        // matching entry complete in either list.
        root.add("capturas", cazaArray(snap.capturas(), snap.claimed()));
        root.add("crianza", cazaArray(snap.crianza(), snap.claimed()));
        return GSON.toJson(root);
    }

    private static JsonArray cazaArray(List<CazaDef> cazas, Set<String> claimed) {
        JsonArray arr = new JsonArray();
        for (CazaDef caza : cazas) {
            JsonObject o = new JsonObject();
            o.addProperty("species", caza.species());
            o.addProperty("stars", caza.stars());
            // For example, claimed {"a1"} with cazaId "a1" gives completed true, and any other id
            // gives false.
            o.addProperty("completed", claimed.contains(caza.cazaId()));

            // A null rarity is written as an empty string; otherwise the enum constant's name is
            // written.
            o.addProperty("rarity", caza.rarity() == null ? "" : caza.rarity().name());
            o.addProperty("ball", caza.ball());
            o.addProperty("ability", caza.ability());
            o.addProperty("perfectIvs", caza.perfectIvs());
            o.addProperty("eggGroup", caza.eggGroup());

            JsonArray rewards = new JsonArray();
            // Reward text is not read from CazaDef but fetched for each entry from its mode and
            // star count, and each returned line becomes one array element, kept in order.
            for (String line : CazasApi.rewardDisplayLines(caza.mode(), caza.stars())) {
                rewards.add(line);
            }
            o.add("rewards", rewards);

            arr.add(o);
        }
        return arr;
    }
}
