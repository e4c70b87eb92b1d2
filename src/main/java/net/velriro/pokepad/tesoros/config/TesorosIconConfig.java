package net.velriro.pokepad.tesoros.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapeo opcional <em>crateId → icono</em> para el menú de Tesoros. Si un id no
 * está aquí, el icono cae al material de la llave del cofre y, si tampoco, a un
 * baúl ({@code minecraft:chest}).
 *
 * <p>Recurso del jar: {@code /config/pokepad/tesoros_icons.json}, formato:
 * <pre>{
 *   "icons": [
 *     { "crateId": "common",    "block": "minecraft:chest" },
 *     { "crateId": "enderpunk", "block": "minecraft:ender_chest[facing=south]" }
 *   ]
 * }</pre>
 * Las entradas inválidas o duplicadas se ignoran sin tumbar la carga. Si falta el
 * recurso, no hay iconos configurados.
 */
public final class TesorosIconConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-pokepad");
    private static final Gson GSON = new Gson();
    private static final String RESOURCE_PATH = "/config/pokepad/tesoros_icons.json";

    private static final TesorosIconConfig INSTANCE = new TesorosIconConfig();

    private volatile Map<String, String> icons = Collections.emptyMap();

    private TesorosIconConfig() {}

    public static TesorosIconConfig getInstance() {
        return INSTANCE;
    }

    /** Carga (o recarga) el recurso. */
    public void load() {
        try (InputStream is = TesorosIconConfig.class.getResourceAsStream(RESOURCE_PATH)) {
            // A missing resource returns without touching the map, so a reload keeps whatever
            // icons were loaded before.
            if (is == null) {
                LOGGER.warn("[Tesoros] Recurso {} no encontrado en el jar; sin iconos de cofre.", RESOURCE_PATH);
                return;
            }
            JsonObject root = GSON.fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
            Map<String, String> parsed = new HashMap<>();
            // An empty file gives a null root, and a missing or non-array "icons" also ends with
            // an empty map rather than an error.
            if (root != null && root.has("icons") && root.get("icons").isJsonArray()) {
                JsonArray array = root.getAsJsonArray("icons");
                for (JsonElement element : array) {
                    if (!element.isJsonObject()) continue;
                    JsonObject obj = element.getAsJsonObject();
                    String crateId = asString(obj, "crateId");
                    String block = asString(obj, "block");
                    if (crateId.isBlank() || block.isBlank()) {
                        LOGGER.warn("[Tesoros] Entrada de icono ignorada en {}: requiere crateId y block ({}).",
                                RESOURCE_PATH, obj);
                        continue;
                    }
                    // The first entry for a crateId wins; later duplicates never replace it.
                    if (parsed.containsKey(crateId)) {
                        LOGGER.warn("[Tesoros] crateId duplicado '{}' ignorado en {}.", crateId, RESOURCE_PATH);
                        continue;
                    }
                    parsed.put(crateId, block);
                }
            }
            // The whole map is swapped in at once through the volatile field, so iconFor sees
            // either the old map or the complete new one, never a half-filled one.
            this.icons = Collections.unmodifiableMap(parsed);
        } catch (Exception e) {
            // Any parse error keeps the previous map, as a missing resource does.
            LOGGER.error("[Tesoros] Error leyendo {}; sin iconos de cofre.", RESOURCE_PATH, e);
        }
    }

    /** @return el id del icono configurado para el crateId, o null si no hay. */
    public String iconFor(String crateId) {
        // Stored keys are trimmed, so a lookup with surrounding spaces finds nothing.
        return crateId == null ? null : icons.get(crateId);
    }

    private static String asString(JsonObject obj, String key) {
        // Numbers and booleans become their text; objects, arrays and JSON null become "", which
        // load treats as missing.
        return obj.has(key) && obj.get(key).isJsonPrimitive()
                ? obj.get(key).getAsString().trim() : "";
    }
}
