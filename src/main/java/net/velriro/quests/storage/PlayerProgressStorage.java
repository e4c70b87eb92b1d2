package net.velriro.quests.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;

import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.quests.QuestsConstants;
import net.velriro.quests.quest.PlayerQuestProgress;

import org.bson.Document;

/**
 * Persistencia del progreso de JUGADOR en MongoDB vía velriro-dbhelper: una colección común
 * {@code misiones_progreso}, un documento por UUID. Lecturas y escrituras se ejecutan en el
 * {@link ExecutorService} recibido en el constructor.
 */
public final class PlayerProgressStorage {

    private static final Gson GSON = new GsonBuilder().create();
    private static final String COLLECTION = "misiones_progreso";

    private final ExecutorService ioExecutor;

    public PlayerProgressStorage(ExecutorService ioExecutor) {
        this.ioExecutor = ioExecutor;
    }

    /**
     * Resultado de cargar/guardar el progreso de un jugador: fecha del último reset diario + progreso por
     * quest + la misión que fijó en su HUD (null = ninguna).
     */
    public record PlayerData(UUID uuid, LocalDate lastDailyReset, Map<String, PlayerQuestProgress> progress,
                             String pinnedQuestId) {}

    /**
     * Carga de forma ASÍNCRONA el progreso del jugador. Un jugador sin documento devuelve
     * {@code PlayerData} vacío con {@code lastDailyReset = hoy}; si la lectura falla el future se completa con excepción.
     */
    public CompletableFuture<PlayerData> loadAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                MongoCollection<Document> col = VelriroDBApi.getCollection(COLLECTION);
                Document doc = col.find(Filters.eq("_id", uuid.toString())).first();
                // No document means a new player: reset date today, a mutable empty map and no
                // pinned quest.
                if (doc == null) return new PlayerData(uuid, LocalDate.now(), new HashMap<>(), null);

                // The BSON document goes through JSON text so PlayerQuestProgress.fromJson gets
                // Gson objects.
                JsonObject root = GSON.fromJson(doc.toJson(), JsonObject.class);
                // A missing date falls back to today, but a malformed one throws and fails the
                // whole load.
                LocalDate lastDailyReset = root.has("lastDailyReset")
                        ? LocalDate.parse(root.get("lastDailyReset").getAsString())
                        : LocalDate.now();
                Map<String, PlayerQuestProgress> progress = new HashMap<>();
                JsonObject questsObj = root.has("quests") ? root.getAsJsonObject("quests") : null;
                if (questsObj != null) {
                    for (Map.Entry<String, JsonElement> entry : questsObj.entrySet()) {
                        try {
                            progress.put(entry.getKey(),
                                    PlayerQuestProgress.fromJson(entry.getValue().getAsJsonObject()));
                        } catch (Exception ex) {
                            // Un quest corrupto no descarta el resto.
                            QuestsConstants.LOGGER.warn(
                                    "[Quests] Progreso corrupto para quest '{}' de jugador {}, ignorando.",
                                    entry.getKey(), uuid);
                        }
                    }
                }
                // No field means no pinned quest, matching how the save leaves it out.
                String pinned = root.has("pinnedQuestId") ? root.get("pinnedQuestId").getAsString() : null;
                return new PlayerData(uuid, lastDailyReset, progress, pinned);
            } catch (Exception ex) {
                QuestsConstants.LOGGER.error("[Quests] Error al cargar progreso del jugador {} desde MongoDB", uuid, ex);
                // Completing exceptionally lets callers tell a failed read from a new player, who
                // gets empty data instead.
                throw new CompletionException(ex);
            }
        }, ioExecutor);
    }

    /**
     * Guarda el progreso del jugador (upsert del documento por UUID) de forma ASÍNCRONA.
     */
    public void saveAsync(PlayerData data) {
        Runnable saveTask = () -> {
            try {
                MongoCollection<Document> col = VelriroDBApi.getCollection(COLLECTION);
                JsonObject root = new JsonObject();
                root.addProperty("lastDailyReset", data.lastDailyReset().toString());
                JsonObject questsObj = new JsonObject();
                data.progress().forEach((id, prog) -> questsObj.add(id, prog.toJson()));
                root.add("quests", questsObj);
                // A null pin writes no field, which loading reads back as null.
                if (data.pinnedQuestId() != null) root.addProperty("pinnedQuestId", data.pinnedQuestId());
                Document doc = Document.parse(GSON.toJson(root));
                // _id is set after parsing, so the document key is always the UUID string the
                // filter matches.
                doc.put("_id", data.uuid().toString());
                // Upsert creates the document on the first save; a full replace drops fields no
                // longer in the data, such as a removed pin or quest.
                col.replaceOne(Filters.eq("_id", data.uuid().toString()),
                        doc, new ReplaceOptions().upsert(true));
            } catch (Exception ex) {
                // A failed save is only logged; the caller gets no signal and nothing retries it.
                QuestsConstants.LOGGER.error("[Quests] Error al guardar progreso del jugador {} en MongoDB",
                        data.uuid(), ex);
            }
        };
        // The returned future is discarded. If the executor runs tasks concurrently, two saves for
        // one player may finish out of order.
        ioExecutor.submit(saveTask);
    }
}
