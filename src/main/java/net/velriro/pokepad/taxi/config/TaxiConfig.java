package net.velriro.pokepad.taxi.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lee y recarga &lt;configDir&gt;/pokepad/taxi.json, la lista de puntos del mapa de Taxi del
 * PokePad. Cada punto es {id, name, warp, x, y}: (x,y) es la posición en taxi_map.png y
 * {@code warp} el nombre del warp de crosscommands (p. ej. "centro"). El fichero es un objeto
 * {@code {"points": [...]}}.
 *
 * <p>Es una única instancia; al recargar se reemplaza la lista completa.
 */
public final class TaxiConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();
    private static final TaxiConfig INSTANCE = new TaxiConfig();

    /** Un destino del Taxi. {@code x,y} en píxeles sobre taxi_map.png (origen arriba-izquierda). */
    public record TaxiPoint(String id, String name, String warp, int x, int y) {}

    /**
     * Volatile so packet handlers on other threads see a list swapped in by a reload; the list is
     * replaced whole and never modified in place.
     */
    private volatile List<TaxiPoint> points = Collections.emptyList();
    /**
     * Stays -1 until a read succeeds and is only updated after a successful parse, so a file that
     * failed to parse is read again on every refresh until it parses.
     */
    private volatile long lastModified = -1L;

    private TaxiConfig() {}

    public static TaxiConfig getInstance() {
        return INSTANCE;
    }

    /** Carga taxi.json al arrancar (idempotente). Crea un ejemplo si no existe. */
    public void load() {
        Path path = configPath();
        // If writing the default fails, the read below still runs, fails, and is logged; the list
        // stays as it was (empty on first load).
        if (!Files.exists(path)) {
            escribirPorDefecto(path);
        }
        leerDesdeDisco(path);
    }

    /**
     * Recarga taxi.json solo si su fecha de modificación cambió desde la última lectura correcta.
     * Lo crea si no existe.
     */
    public void refreshIfChanged() {
        Path path = configPath();
        try {
            if (!Files.exists(path)) {
                escribirPorDefecto(path);
            }
            // Any mtime change triggers a re-read, including a file restored with an older date,
            // because the test is equality and not "newer".
            long mtime = Files.getLastModifiedTime(path).toMillis();
            if (mtime == lastModified) {
                return;
            }
            leerDesdeDisco(path);
        } catch (IOException e) {
            LOGGER.warn("[Taxi] No se pudo comprobar la fecha de taxi.json; se conserva la lista actual.", e);
        }
    }

    /** Puntos válidos, en el orden del JSON. */
    public List<TaxiPoint> getPoints() {
        return points;
    }

    /** Punto con ese id, o {@code null} si no existe. */
    public TaxiPoint byId(String id) {
        // Linear scan over the current list. A null id matches nothing and returns null.
        for (TaxiPoint p : points) {
            if (p.id().equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("pokepad").resolve("taxi.json");
    }

    private void escribirPorDefecto(Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, DEFAULT_CONFIG);
            LOGGER.info("[Taxi] Creado config/pokepad/taxi.json con un punto de ejemplo.");
        } catch (IOException e) {
            LOGGER.error("[Taxi] No se pudo escribir taxi.json por defecto.", e);
        }
    }

    private void leerDesdeDisco(Path path) {
        try {
            String raw = Files.readString(path);
            // Gson returns null for an empty file, which yields an empty list below. JSON that is
            // not an object throws, and the previous list is kept.
            JsonObject root = GSON.fromJson(raw, JsonObject.class);
            List<TaxiPoint> parsed = new ArrayList<>();
            Set<String> seenIds = new HashSet<>();

            if (root != null && root.has("points") && root.get("points").isJsonArray()) {
                JsonArray array = root.getAsJsonArray("points");
                for (JsonElement element : array) {
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    JsonObject o = element.getAsJsonObject();
                    String id = asString(o, "id");
                    String name = asString(o, "name");
                    String warp = asString(o, "warp");
                    // asString gives "" for missing or non-primitive fields, so this check covers
                    // both absent and blank values.
                    if (id.isBlank() || name.isBlank() || warp.isBlank()) {
                        LOGGER.warn("[Taxi] Punto ignorado en taxi.json: requiere id, name y warp ({}).", o);
                        continue;
                    }
                    // The first point with a given id wins and later ones are dropped, so byId
                    // never has two candidates.
                    if (!seenIds.add(id)) {
                        LOGGER.warn("[Taxi] Punto con id duplicado '{}' ignorado en taxi.json.", id);
                        continue;
                    }
                    // A missing x or y becomes 0, the top-left corner. A non-numeric value throws
                    // and aborts the whole read, not just this point.
                    int x = o.has("x") ? o.get("x").getAsInt() : 0;
                    int y = o.has("y") ? o.get("y").getAsInt() : 0;
                    parsed.add(new TaxiPoint(id, name, warp, x, y));
                }
            }

            // The list is swapped only after the whole array is parsed, so a failure partway
            // through leaves the previous list intact.
            this.points = Collections.unmodifiableList(parsed);
            this.lastModified = Files.getLastModifiedTime(path).toMillis();
        } catch (Exception e) {
            LOGGER.error("[Taxi] Error leyendo taxi.json; se conserva la lista anterior.", e);
        }
    }

    private static String asString(JsonObject o, String key) {
        // Values are trimmed, so " centro " becomes "centro". Numeric primitives become text, so
        // an id of 5 is "5".
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString().trim() : "";
    }

    /**
     * Only "points" is read. "_comentario" and any other top-level key are ignored.
     */
    private static final String DEFAULT_CONFIG = """
            {
              "_comentario": "Puntos del Taxi del PokePad. x/y en pixeles de taxi_map.png (origen arriba-izquierda); warp = nombre del warp de crosscommands (/warp <warp>). La app muestra un readout 'px' bajo el cursor para medir x/y.",
              "points": [
                { "id": "centro",  "name": "Plaza central", "warp": "centro",  "x": 516, "y": 472 },
                { "id": "oeste",   "name": "Zona Oeste",    "warp": "oeste",   "x": 356, "y": 503 },
                { "id": "este",    "name": "Zona Este",     "warp": "este",    "x": 632, "y": 499 },
                { "id": "norte",   "name": "Gimnasios",     "warp": "norte",   "x": 502, "y": 344 },
                { "id": "sur",     "name": "Torre Batalla", "warp": "sur",     "x": 478, "y": 641 },
                { "id": "tejados", "name": "Tejados",       "warp": "tejados", "x": 465, "y": 549 }
              ]
            }
            """;
}
