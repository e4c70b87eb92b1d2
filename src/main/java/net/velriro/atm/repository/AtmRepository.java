package net.velriro.atm.repository;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.velriro.atm.AtmModule;
import net.velriro.atm.config.AtmSettings;
import net.velriro.atm.model.AtmLocation;
import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.threads.ModThreadPoolExecutor;

import org.bson.Document;

public final class AtmRepository {

    private static final String COLLECTION     = "atm_locations";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AtmRepository INSTANCE = new AtmRepository();

    private AtmRepository() {}

    public static AtmRepository getInstance() {
        return INSTANCE;
    }

    /**
     * On an error, the list holds the documents read before the failure, possibly none, and the
     * future still completes with it. Callers therefore cannot tell an empty database from a
     * failed load.
     */
    public CompletableFuture<List<AtmLocation>> loadAllAsync() {
        return CompletableFuture.supplyAsync(() -> {
            final List<AtmLocation> result = new ArrayList<>();
            try {
                final String serverId = AtmSettings.getInstance().getServerId();
                // Only load ATMs that belong to this server.
                for (final Document doc : collection()
                        .find(Filters.eq("serverId", serverId))) {
                    result.add(fromDocument(doc));
                }
            } catch (final Exception e) {
                AtmModule.LOGGER.error("[ATM] Error cargando cajeros desde MongoDB.", e);
            }
            return result;
        }, ModThreadPoolExecutor.virtualForMod("velriro-atm"));
    }

    /**
     * The upsert replaces the document with the same _id or inserts it when absent, so saving the
     * same location twice leaves one document.
     */
    public CompletableFuture<Void> saveAsync(final AtmLocation location) {
        return CompletableFuture.runAsync(() -> {
            try {
                collection().replaceOne(
                        Filters.eq("_id", location.getId()),
                        toDocument(location),
                        new ReplaceOptions().upsert(true)
                );
            } catch (final Exception e) {
                AtmModule.LOGGER.error(
                        "[ATM] Error guardando cajero {} en MongoDB.", location.getId(), e);
            }
        }, ModThreadPoolExecutor.virtualForMod("velriro-atm"));
    }

    /**
     * Deleting an id that has no document removes nothing and is not treated as an error.
     */
    public CompletableFuture<Void> deleteAsync(final String atmId) {
        return CompletableFuture.runAsync(() -> {
            try {
                collection().deleteOne(Filters.eq("_id", atmId));
            } catch (final Exception e) {
                AtmModule.LOGGER.error(
                        "[ATM] Error eliminando cajero {} en MongoDB.", atmId, e);
            }
        }, ModThreadPoolExecutor.virtualForMod("velriro-atm"));
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private static Document toDocument(final AtmLocation loc) {
        return new Document("_id",     loc.getId())
                .append("worldKey",    loc.getWorldKey())
                .append("serverId",    loc.getServerId())
                .append("x",           loc.getX())
                .append("y",           loc.getY())
                .append("z",           loc.getZ());
    }

    private static AtmLocation fromDocument(final Document doc) {
        return new AtmLocation(
                doc.getString("_id"),
                doc.getString("worldKey"),
                doc.getString("serverId"),
                doc.getInteger("x"),
                doc.getInteger("y"),
                doc.getInteger("z")
        );
    }

    /**
     * The collection is looked up again on every call rather than cached in a field.
     */
    private static MongoCollection<Document> collection() {
        return VelriroDBApi.getCollection(COLLECTION);
    }
}
