package net.velriro.pokepad.peluqueria.config;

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
 * Catálogo leído de {@code config/pokepad/peluqueria.json}.
 *
 * <p>El servidor es la única autoridad: qué peinados existen y cuánto cuestan. El cliente no escribe
 * nada aquí; sólo pide la lista. Cada entrada da de alta el peinado <b>y su precio</b>; el
 * {@code id} es el de un cosmético HAT del backend.
 *
 * <p>Hot reload: cada petición de la GUI comprueba la fecha del archivo y recarga sólo si
 * cambió, así que se edita con el servidor en marcha y los cambios se ven <b>sin reiniciar</b>.
 */
public final class PeluqueriaConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();

    /**
     * Created eagerly; load() and refreshIfChanged() fill it in place.
     */
    private static final PeluqueriaConfig INSTANCE = new PeluqueriaConfig();

    private static final String DEFAULT_CONFIG = """
            {
              "_comentario": "Catalogo de la Peluqueria. id = id del cosmetico HAT en el backend (hair_<estilo><color>); name = nombre visible; price = precio en PokeDolares.",
              "hairs": [
                { "id": "hair_shortblack",    "name": "Corto Negro",    "price": 5000 },
                { "id": "hair_shortblond",    "name": "Corto Rubio",    "price": 5000 },
                { "id": "hair_shortbrown",    "name": "Corto Castaño",  "price": 5000 },
                { "id": "hair_longblack",     "name": "Largo Negro",    "price": 5000 },
                { "id": "hair_longblond",     "name": "Largo Rubio",    "price": 5000 },
                { "id": "hair_longbrown",     "name": "Largo Castaño",  "price": 5000 },
                { "id": "hair_curlyblack",    "name": "Rizado Negro",   "price": 5000 },
                { "id": "hair_curlyblond",    "name": "Rizado Rubio",   "price": 5000 },
                { "id": "hair_curlybrown",    "name": "Rizado Castaño", "price": 5000 },
                { "id": "hair_ponytailblack", "name": "Coleta Negro",   "price": 5000 },
                { "id": "hair_ponytailblond", "name": "Coleta Rubio",   "price": 5000 },
                { "id": "hair_ponytailbrown", "name": "Coleta Castaño", "price": 5000 },
                { "id": "hair_bunblack",      "name": "Moño Negro",     "price": 5000 },
                { "id": "hair_bunblond",      "name": "Moño Rubio",     "price": 5000 },
                { "id": "hair_bunbrown",      "name": "Moño Castaño",   "price": 5000 },
                { "id": "hair_spikyblack",    "name": "Puntas Negro",   "price": 5000 },
                { "id": "hair_spikyblond",    "name": "Puntas Rubio",   "price": 5000 },
                { "id": "hair_spikybrown",    "name": "Puntas Castaño", "price": 5000 }
              ]
            }
            """;

    /** Una entrada del catálogo. {@code price} es el precio en PokeDólares. */
    public record HairEntry(String id, String name, long price) {
    }

    /**
     * Replaced whole and never mutated, so a reader on another thread sees either the old list or
     * the new one, never a half-built one.
     */
    private volatile List<HairEntry> hairs = Collections.emptyList();
    /**
     * -1 differs from any ordinary file time, so the first refresh always reads.
     */
    private volatile long lastModified = -1L;

    private PeluqueriaConfig() {
    }

    public static PeluqueriaConfig getInstance() {
        return INSTANCE;
    }

    /**
     * If writing the default fails, the read also fails and the list stays empty.
     */
    public void load() {
        Path path = configPath();
        if (!Files.exists(path)) {
            escribirPorDefecto(path);
        }
        leerDesdeDisco(path);
    }

    /** Recarga sólo si el archivo cambió (fecha distinta). La lee cada petición de la GUI. */
    public void refreshIfChanged() {
        Path path = configPath();
        try {
            if (!Files.exists(path)) {
                escribirPorDefecto(path);
            }
            // Compared by equality, not order, so a file restored to an older time still reloads.
            // Two edits within the same stored time are seen as one.
            long mtime = Files.getLastModifiedTime(path).toMillis();
            if (mtime == lastModified) {
                return;
            }
            leerDesdeDisco(path);
        } catch (IOException e) {
            LOGGER.warn("[Peluqueria] No se pudo comprobar la fecha de peluqueria.json; se conserva la lista actual.", e);
        }
    }

    /** Catálogo actual (no modificable). */
    public List<HairEntry> getHairs() {
        return hairs;
    }

    /**
     * Linear scan. Returns null for an unknown id; ids are unique after loading, so at most one
     * entry matches.
     */
    public HairEntry byId(String id) {
        for (HairEntry h : hairs) {
            if (h.id().equals(id)) {
                return h;
            }
        }
        return null;
    }

    private Path configPath() {
        // config/pokepad/peluqueria.json
        return FabricLoader.getInstance().getConfigDir().resolve("pokepad").resolve("peluqueria.json");
    }

    private void escribirPorDefecto(Path path) {
        try {
            Files.createDirectories(path.getParent());
            // Only reached when the file is missing, so an existing catalog is never overwritten
            // here.
            Files.writeString(path, DEFAULT_CONFIG);
            LOGGER.info("[Peluqueria] Creado config/pokepad/peluqueria.json con el catálogo por defecto.");
        } catch (IOException e) {
            LOGGER.error("[Peluqueria] No se pudo escribir peluqueria.json por defecto.", e);
        }
    }

    private void leerDesdeDisco(Path path) {
        try {
            String raw = Files.readString(path);
            // Empty or whitespace-only input gives a null root; then an empty catalog is
            // published. Malformed JSON throws instead and keeps the old list.
            JsonObject root = GSON.fromJson(raw, JsonObject.class);
            List<HairEntry> parsed = new ArrayList<>();
            Set<String> seenIds = new HashSet<>();

            if (root != null && root.has("hairs") && root.get("hairs").isJsonArray()) {
                JsonArray array = root.getAsJsonArray("hairs");
                for (JsonElement element : array) {
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    JsonObject obj = element.getAsJsonObject();
                    String id = asString(obj, "id");
                    String name = asString(obj, "name");
                    // Sin id ni name no hay peinado que mostrar. Se avisa y se salta (skip-and-continue).
                    if (id.isBlank() || name.isBlank()) {
                        LOGGER.warn("[Peluqueria] Peinado ignorado en peluqueria.json: requiere id y name ({}).", obj);
                        continue;
                    }
                    if (!seenIds.add(id)) {
                        // Dos entradas con el mismo id: se conserva la primera y se avisa.
                        LOGGER.warn("[Peluqueria] Peinado con id duplicado '{}' ignorado.", id);
                        continue;
                    }
                    // Precio: opcional, 0 por defecto (= no comprable). Se recorta a >= 0.
                    long price = obj.has("price") ? Math.max(0L, obj.get("price").getAsLong()) : 0L;
                    parsed.add(new HairEntry(id, name, price));
                }
            }

            // Se publican las entradas válidas aunque otras se hayan ignorado.
            hairs = Collections.unmodifiableList(parsed);
            // Stored only after a successful parse; after a failure the time still differs, so
            // every later request retries until the file parses.
            lastModified = Files.getLastModifiedTime(path).toMillis();
        } catch (Exception e) {
            LOGGER.error("[Peluqueria] Error leyendo peluqueria.json; se conserva la lista anterior.", e);
        }
    }

    private static String asString(JsonObject obj, String key) {
        // Arrays, objects and null give "", so they are skipped as missing; numbers become their
        // text. Trimmed, so "  " counts as blank.
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsString().trim() : "";
    }
}
