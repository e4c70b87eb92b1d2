/*
 * Serves the Trabajos tab on the server: it registers the tab's payload types and receivers and
 * answers with a JSON snapshot of the player's jobs built from CobbleJobsApi. Both handlers check
 * that the cobblejobs mod is loaded before touching its API. Without it, a request gets "{}" and a
 * job selection is ignored. A selection switches the job first and then resends the snapshot, so
 * the client sees the new active job in the same reply. Snapshot failures are logged rather than
 * thrown to the networking layer.
 */
package net.velriro.pokepad.trabajos.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import net.velriro.cobblejobs.api.CobbleJobsApi;
import net.velriro.cobblejobs.api.JobView;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Lado servidor de la pestaña Trabajos: payloads, receivers y JSON. */
public final class TrabajosNetworkServer {

    private static final String JOBS_MOD_ID = "cobblejobs";
    private static final Gson GSON = new Gson();
    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");

    private TrabajosNetworkServer() {}

    /**
     * Sync is registered for server-to-client and the two request payloads for client-to-server,
     * matching which side sends each one.
     */
    public static void registerPayloadTypes() {
        PayloadTypeRegistry.playS2C().register(
                TrabajosPackets.Sync.TYPE, TrabajosPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(
                TrabajosPackets.Request.TYPE, TrabajosPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(
                TrabajosPackets.SelectJob.TYPE, TrabajosPackets.SelectJob.CODEC);
    }

    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(TrabajosPackets.Request.TYPE,
                (payload, ctx) -> handleRequest(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(TrabajosPackets.SelectJob.TYPE,
                (payload, ctx) -> handleSelect(ctx.player(), payload.jobId()));
    }

    private static void handleRequest(class_3222 player) {
        if (!FabricLoader.getInstance().isModLoaded(JOBS_MOD_ID)) {
            // Sin CobbleJobs: se envía una instantánea vacía.
            ServerPlayNetworking.send(player, new TrabajosPackets.Sync("{}"));
            return;
        }
        sendSnapshot(player);
    }

    private static void handleSelect(class_3222 player, String jobId) {
        // When the mod is absent nothing is sent back, so the client gets no reply to a selection.
        if (!FabricLoader.getInstance().isModLoaded(JOBS_MOD_ID)) return;
        // jobId is the client's string as read by the SelectJob codec, so it is at most 64
        // characters.
        CobbleJobsApi.switchToJob(player, jobId);
        // Devolvemos la lista ya con el trabajo activo refrescado.
        sendSnapshot(player);
    }

    private static void sendSnapshot(class_3222 player) {
        // The catch covers both buildJson and the send. A failure in either only logs, with the
        // player's profile name.
        try {
            ServerPlayNetworking.send(player, new TrabajosPackets.Sync(buildJson(player)));
        } catch (Exception ex) {
            LOGGER.error("[Trabajos] Error construyendo/enviando la instantanea de trabajos para {}",
                    player.method_7334().getName(), ex);
        }
    }

    // --- JSON ---------------------------------------------------------------

    private static String buildJson(class_3222 player) {
        // Produces {"jobs":[...]} with one object per JobView in list order. An empty list gives
        // {"jobs":[]}, which differs from the bare "{}" sent when the mod is missing.
        List<JobView> jobs = CobbleJobsApi.jobsFor(player);
        JsonObject root = new JsonObject();
        JsonArray array = new JsonArray();
        for (JobView job : jobs) {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", job.id());
            obj.addProperty("name", job.displayName());
            obj.addProperty("item", job.itemId());
            obj.addProperty("description", job.description());
            obj.addProperty("level", job.level());
            obj.addProperty("experience", job.experience());
            obj.addProperty("maxLevel", job.maxLevel());
            obj.addProperty("xpForNext", job.xpForNextLevel());
            obj.addProperty("active", job.active());
            array.add(obj);
        }
        root.add("jobs", array);
        return GSON.toJson(root);
    }
}
