/*
 * Loads and saves pokestop loot tiers and placed pokestop locations in two MongoDB collections,
 * with each call run on the velriro-pokestops executor from ModThreadPoolExecutor. Exceptions are
 * caught and logged inside each task, so futures complete normally: loads yield whatever was read
 * before the failure, and saves simply do nothing more. Tiers are keyed by name and saved as a
 * whole set that replaces what is stored. Locations are keyed by their own id, loaded only for the
 * configured server id, and saved or deleted one at a time.
 */
package net.velriro.pokestops.repository;

import com.mongodb.MongoBulkWriteException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.BulkWriteOptions;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.WriteModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.config.PokestopSettings;
import net.velriro.pokestops.model.LootEntry;
import net.velriro.pokestops.model.LootTier;
import net.velriro.pokestops.model.PokestopLocation;
import net.velriro.threads.ModThreadPoolExecutor;

import org.bson.Document;

/**
 * Persistencia de tiers y ubicaciones de pokestops en MongoDB.
 *
 * Colecciones:
 *  - pokestop_tiers     : un documento por tier, contiene lootEntries embebidos
 *  - pokestop_locations : ubicaciones con el nombre de su tier
 */
public final class PokestopRepository {

    /**
     * Created eagerly when the class loads; the constructor does no database work.
     */
    private static final PokestopRepository INSTANCE = new PokestopRepository();

    private PokestopRepository() {}

    public static PokestopRepository getInstance() { return INSTANCE; }

    // ─── Tiers ────────────────────────────────────────────────────────────────

    public CompletableFuture<List<LootTier>> loadTiersAsync() {
        return CompletableFuture.supplyAsync(() -> {
            List<LootTier> result = new ArrayList<>();
            try {
                // No filter is applied, so every stored tier is loaded whatever the server.
                MongoCursor<Document> cursor = tiersCollection().find().iterator();
                while (cursor.hasNext()) {
                    Document doc = cursor.next();
                    result.add(tierFromDocument(doc));
                }
            } catch (Exception e) {
                // Falls through to return the tiers already added before the failure, possibly an
                // empty list.
                PokestopsModule.LOGGER.error("[PokeStops] Error cargando tiers desde MongoDB.", e);
            }
            return result;
        }, ModThreadPoolExecutor.virtualForMod("velriro-pokestops"));
    }

    /** Persiste la lista completa de tiers (delete de los sobrantes + bulkWrite). */
    public CompletableFuture<Void> saveTiersAsync(List<LootTier> tiers) {
        return CompletableFuture.runAsync(() -> {
            try {
                // Runs the delete and the upserts together; the retry below repeats both steps.
                persistirTiers(tiers);
            } catch (MongoBulkWriteException dup) {
                // Ante un fallo de escritura en bloque se reintenta una vez.
                try {
                    // Only a bulk write failure gets this single second attempt; a failure from
                    // deleteMany or elsewhere goes to the generic handler and is not retried.
                    persistirTiers(tiers);
                } catch (Exception e) {
                    PokestopsModule.LOGGER.error("[PokeStops] Error guardando tiers en MongoDB (reintento).", e);
                }
            } catch (Exception e) {
                PokestopsModule.LOGGER.error("[PokeStops] Error guardando tiers en MongoDB.", e);
            }
        }, ModThreadPoolExecutor.virtualForMod("velriro-pokestops"));
    }

    private static void persistirTiers(List<LootTier> tiers) {
        MongoCollection<Document> collection = tiersCollection();

        // These names form the keep-set; stored tiers whose _id is absent from it are removed.
        List<String> nombres = tiers.stream().map(LootTier::getName).collect(Collectors.toList());
        // An empty Document matches everything, so an empty list clears the collection. For
        // example, with common, rare and epic stored and [common, rare] passed in, only epic is
        // deleted here, and the other two are upserted below.
        collection.deleteMany(nombres.isEmpty()
            ? new Document()
            : Filters.nin("_id", nombres));

        // After an empty list has cleared everything, there is nothing left to write.
        if (tiers.isEmpty()) return;

        // Each tier becomes one upsert on its name, so a missing tier is inserted and an existing
        // one is replaced whole, including its embedded loot entries.
        List<WriteModel<Document>> operaciones = tiers.stream()
            .map(tier -> (WriteModel<Document>) new ReplaceOneModel<>(
                Filters.eq("_id", tier.getName()),
                tierToDocument(tier),
                new ReplaceOptions().upsert(true)
            ))
            .collect(Collectors.toList());

        // Unordered mode lets the remaining replaces run when one fails, and failures surface as
        // MongoBulkWriteException, which saveTiersAsync catches for its retry.
        collection.bulkWrite(operaciones, new BulkWriteOptions().ordered(false));
    }

    // ─── Locations ────────────────────────────────────────────────────────────

    /** Carga todas las ubicaciones del servidor actual (filtrado por serverId). */
    public CompletableFuture<List<PokestopLocation>> loadLocationsAsync() {
        return CompletableFuture.supplyAsync(() -> {
            List<PokestopLocation> result = new ArrayList<>();
            try {
                // The server id is read from settings on each call, so a changed setting affects
                // the next load.
                String sId = PokestopSettings.getInstance().getServerId();
                MongoCursor<Document> cursor = locationsCollection()
                    .find(Filters.eq("serverId", sId))
                    .iterator();
                while (cursor.hasNext()) {
                    result.add(locationFromDocument(cursor.next()));
                }
            } catch (Exception e) {
                PokestopsModule.LOGGER.error("[PokeStops] Error cargando locations desde MongoDB.", e);
            }
            return result;
        }, ModThreadPoolExecutor.virtualForMod("velriro-pokestops"));
    }

    /**
     * Full replacement by id, so any stored field not written by locationToDocument is dropped.
     */
    public CompletableFuture<Void> saveLocationAsync(PokestopLocation location) {
        return CompletableFuture.runAsync(() -> {
            try {
                locationsCollection().replaceOne(
                    Filters.eq("_id", location.getId()),
                    locationToDocument(location),
                    new ReplaceOptions().upsert(true)
                );
            } catch (Exception e) {
                PokestopsModule.LOGGER.error("[PokeStops] Error guardando location {} en MongoDB.", location.getId(), e);
            }
        }, ModThreadPoolExecutor.virtualForMod("velriro-pokestops"));
    }

    public CompletableFuture<Void> deleteLocationAsync(String pokestopId) {
        return CompletableFuture.runAsync(() -> {
            try {
                // Matches only on _id, not serverId; deleting an id that does not exist changes
                // nothing.
                locationsCollection().deleteOne(Filters.eq("_id", pokestopId));
            } catch (Exception e) {
                PokestopsModule.LOGGER.error("[PokeStops] Error eliminando location {} en MongoDB.", pokestopId, e);
            }
        }, ModThreadPoolExecutor.virtualForMod("velriro-pokestops"));
    }

    // ─── Serialización ────────────────────────────────────────────────────────

    private static Document tierToDocument(LootTier tier) {
        // Loot entries are embedded as subdocuments in list order, read back by tierFromDocument.
        List<Document> lootDocs = tier.getLootEntries().stream()
            .map(e -> new Document("item", e.getItem())
                .append("minCount", e.getMinCount())
                .append("maxCount", e.getMaxCount())
                .append("weight", e.getWeight())
                .append("chance", e.getChance()))
            .collect(Collectors.toList());

        // The name is stored twice: _id drives matching and deletion in persistirTiers, while name
        // is what tierFromDocument reads back.
        return new Document("_id", tier.getName())
            .append("name", tier.getName())
            .append("weight", tier.getWeight())
            .append("rolls", tier.getRolls())
            .append("cooldownSeconds", tier.getCooldownSeconds())
            .append("lootEntries", lootDocs);
    }

    private static LootTier tierFromDocument(Document doc) {
        // getList devuelve null si el campo no existe.
        List<Document> rawEntries = doc.getList("lootEntries", Document.class);
        // A missing lootEntries field gives an empty entry list; minCount and maxCount fall back
        // to 1 when absent.
        List<LootEntry> entries = rawEntries == null ? List.of() : rawEntries.stream()
            .map(e -> new LootEntry(
                e.getString("item"),
                e.getInteger("minCount", 1),
                e.getInteger("maxCount", 1),
                e.getDouble("weight"),
                e.getDouble("chance")
            ))
            .collect(Collectors.toList());

        // Rolls falls back to 1 when absent; weight and cooldownSeconds are read with no default.
        return new LootTier(
            doc.getString("name"),
            doc.getDouble("weight"),
            doc.getInteger("rolls", 1),
            doc.getLong("cooldownSeconds"),
            entries
        );
    }

    /**
     * Coordinates go into separate integer fields, and serverId is stored so loadLocationsAsync
     * can filter by it.
     */
    private static Document locationToDocument(PokestopLocation loc) {
        return new Document("_id", loc.getId())
            .append("worldKey", loc.getWorldKey())
            .append("serverId", loc.getServerId())
            .append("x", loc.getX())
            .append("y", loc.getY())
            .append("z", loc.getZ())
            .append("tierName", loc.getTierName());
    }

    /**
     * The id comes back from _id, matching the key used by saveLocationAsync and
     * deleteLocationAsync.
     */
    private static PokestopLocation locationFromDocument(Document doc) {
        return new PokestopLocation(
            doc.getString("_id"),
            doc.getString("worldKey"),
            doc.getString("serverId"),
            doc.getInteger("x"), doc.getInteger("y"), doc.getInteger("z"),
            doc.getString("tierName")
        );
    }

    // ─── Colecciones ──────────────────────────────────────────────────────────

    private static MongoCollection<Document> tiersCollection() {
        // The collection is looked up through VelriroDBApi on every call rather than held in a
        // field.
        return VelriroDBApi.getCollection("pokestop_tiers");
    }

    private static MongoCollection<Document> locationsCollection() {
        return VelriroDBApi.getCollection("pokestop_locations");
    }
}
