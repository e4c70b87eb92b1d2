package net.velriro.main.security.detection;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Sorts;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.velriro.dbhelper.MongoManager;
import net.velriro.main.VelriroMod;

import org.bson.Document;
import org.bson.conversions.Bson;

/**
 * Historial de detecciones guardado en MongoDB (compartido por todos los servidores).
 * Cada detección es un documento; la fecha se guarda en milisegundos para poder borrar
 * las antiguas y se muestra formateada en los menús.
 */
public final class DetectionRegistry {

    private static final String COLLECTION_NAME = "security_detections";
    private static final String FIELD_PLAYER_NAME = "playerName";
    private static final String FIELD_PLAYER_UUID = "playerUUID";
    private static final String FIELD_DETECTED = "detectedMod";
    private static final String FIELD_TOTAL = "totalMods";
    private static final String FIELD_TIMESTAMP = "timestamp";

    private static final DateTimeFormatter DISPLAY_FORMAT =
            DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").withZone(ZoneId.systemDefault());

    /** Una detección tal como la muestran los menús. */
    public static final class DetectionEntry {
        public final String playerName;
        public final String playerUUID;
        public final String detectedMod;
        public final int totalMods;
        /** Fecha formateada ({@code dd/MM/yyyy HH:mm:ss}). */
        public final String timestamp;

        public DetectionEntry(String playerName, String playerUUID, String detectedMod,
                              int totalMods, String timestamp) {
            this.playerName = playerName;
            this.playerUUID = playerUUID;
            this.detectedMod = detectedMod;
            this.totalMods = totalMods;
            this.timestamp = timestamp;
        }
    }

    private DetectionRegistry() {}

    /** Guarda una detección con la fecha actual. */
    public static void addDetection(String playerName, String playerUUID, String detectedMod, int totalMods) {
        try {
            getCollection().insertOne(new Document(FIELD_PLAYER_NAME, playerName)
                    .append(FIELD_PLAYER_UUID, playerUUID)
                    .append(FIELD_DETECTED, detectedMod)
                    .append(FIELD_TOTAL, totalMods)
                    .append(FIELD_TIMESTAMP, System.currentTimeMillis()));
        } catch (Exception e) {
            VelriroMod.LOGGER.error("[Security] No se pudo guardar la detección de {} en MongoDB", playerName, e);
        }
    }

    /** Vacía el historial entero. */
    public static void clearDetections() {
        getCollection().deleteMany(new Document());
    }

    /** Borra las detecciones de hace más de {@code days} días; devuelve cuántas borró. */
    public static long deleteOldDetections(int days) {
        long limite = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        return getCollection().deleteMany(Filters.lt(FIELD_TIMESTAMP, limite)).getDeletedCount();
    }

    /** Detecciones de un jugador, de la más reciente a la más antigua. */
    public static List<DetectionEntry> getDetectionsByPlayer(String playerUUID) {
        return find(Filters.eq(FIELD_PLAYER_UUID, playerUUID));
    }

    public static long getDetectionCount() {
        return getCollection().countDocuments();
    }

    /** Todas las detecciones, de la más reciente a la más antigua. */
    public static List<DetectionEntry> getAllDetections() {
        return find(new Document());
    }

    private static List<DetectionEntry> find(Bson filter) {
        List<DetectionEntry> out = new ArrayList<>();
        for (Document doc : getCollection().find(filter)
                .sort(Sorts.descending(FIELD_TIMESTAMP, "_id"))) {
            out.add(toEntry(doc));
        }
        return out;
    }

    private static DetectionEntry toEntry(Document doc) {
        Object rawTotal = doc.get(FIELD_TOTAL);
        Object rawTime = doc.get(FIELD_TIMESTAMP);
        int total = rawTotal instanceof Number n ? n.intValue() : 0;
        String fecha = rawTime instanceof Number n
                ? DISPLAY_FORMAT.format(Instant.ofEpochMilli(n.longValue()))
                : "?";
        return new DetectionEntry(
                String.valueOf(doc.getString(FIELD_PLAYER_NAME)),
                String.valueOf(doc.getString(FIELD_PLAYER_UUID)),
                String.valueOf(doc.getString(FIELD_DETECTED)),
                total,
                fecha);
    }

    private static MongoCollection<Document> getCollection() {
        return MongoManager.getDatabase().getCollection(COLLECTION_NAME);
    }
}
