package net.velriro.quests.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;

import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.quests.QuestsConstants;
import net.velriro.quests.quest.Quest;

import org.bson.Document;

/**
 * CRUD asíncrono de definiciones de misión en MongoDB vía velriro-dbhelper: una colección común
 * {@code misiones_definiciones}, un documento por id de misión ({@code _id = questId}). Las operaciones se
 * ejecutan en el {@link ExecutorService} recibido en el constructor, fuera del hilo que las pide.
 */
public final class QuestStorage {

    private static final Gson GSON = new GsonBuilder().create();
    private static final String COLLECTION = "misiones_definiciones";

    private final ExecutorService ioExecutor;

    public QuestStorage(ExecutorService ioExecutor) {
        this.ioExecutor = ioExecutor;
    }

    /** Lee todas las misiones de la colección. Lista vacía si no hay documentos o si la lectura falla. */
    public CompletableFuture<List<Quest>> loadAllAsync() {
        // Read failures never fail the future: a broken collection and an empty one both yield an
        // empty list.
        return CompletableFuture.supplyAsync(() -> {
            List<Quest> quests = new ArrayList<>();
            try {
                MongoCollection<Document> col = VelriroDBApi.getCollection(COLLECTION);
                for (Document doc : col.find()) {
                    try {
                        // A non-string _id, such as an ObjectId, renders as an object in the JSON.
                        // getAsString then throws, and only that document is skipped.
                        JsonObject json = GSON.fromJson(doc.toJson(), JsonObject.class);
                        // Si el JSON no tiene el campo 'id' (porque se guardó con _id), lo rellenamos para compatibilidad.
                        if (json.has("_id") && !json.has("id")) {
                            // An existing 'id' wins over _id, and the two are not checked against
                            // each other.
                            json.addProperty("id", json.get("_id").getAsString());
                        }
                        quests.add(Quest.fromJson(json));
                    } catch (Exception ex) {
                        // Una definición inválida no descarta el resto: se registra y se sigue.
                        QuestsConstants.LOGGER.warn("[Quests] Documento de misión inválido en MongoDB, ignorando: {}", ex.getMessage());
                    }
                }
            } catch (Exception ex) {
                QuestsConstants.LOGGER.error("[Quests] Error al leer misiones de MongoDB", ex);
            }
            return quests;
        }, ioExecutor);
    }

    /** Inserta o reemplaza una misión por su id. */
    public CompletableFuture<Void> saveAsync(Quest quest) {
        return CompletableFuture.runAsync(() -> {
            try {
                MongoCollection<Document> col = VelriroDBApi.getCollection(COLLECTION);
                JsonObject json = quest.toJson();
                Document doc = Document.parse(GSON.toJson(json));
                // This is set after parsing so that _id always equals the quest id and matches the
                // filter below. The upsert then replaces that document instead of adding a new
                // one.
                doc.put("_id", quest.getId());
                col.replaceOne(Filters.eq("_id", quest.getId()),
                        doc, new ReplaceOptions().upsert(true));
            } catch (Exception ex) {
                QuestsConstants.LOGGER.error("[Quests] Error al guardar misión '{}' en MongoDB", quest.getId(), ex);
                // Unlike loadAllAsync, the error is logged and also propagated, so the future
                // completes exceptionally.
                throw new CompletionException(ex);
            }
        }, ioExecutor);
    }

    /** Elimina la misión con el id dado. */
    public CompletableFuture<Void> deleteAsync(String id) {
        return CompletableFuture.runAsync(() -> {
            try {
                MongoCollection<Document> col = VelriroDBApi.getCollection(COLLECTION);
                // Deleting an id that has no document matches nothing and is not an error.
                col.deleteOne(Filters.eq("_id", id));
            } catch (Exception ex) {
                QuestsConstants.LOGGER.error("[Quests] Error al eliminar misión '{}' en MongoDB", id, ex);
                throw new CompletionException(ex);
            }
        }, ioExecutor);
    }
}
