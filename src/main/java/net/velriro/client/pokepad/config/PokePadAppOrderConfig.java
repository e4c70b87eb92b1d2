/*
 * Keeps the user's PokePad app order as a list of ID strings in a static field and mirrors it to a
 * pretty-printed JSON file in the Fabric config directory. load reads the file into that field,
 * saveOrder replaces the field and rewrites the file, and getOrder hands out the current list.
 * Until load runs, or whenever reading fails, the list is empty.
 */
package net.velriro.client.pokepad.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.client.VelriroClientMod;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists the user's app order on disk ({@code config/velriro-client/pokepad_app_order.json}).
 *
 * <p>Stores a list of app IDs in the order they should appear in the PokePad home screen.
 */
@Environment(EnvType.CLIENT)
public final class PokePadAppOrderConfig {

    private static final Path RUTA_CONFIG = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("velriro-client")
            .resolve("pokepad_app_order.json");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CLAVE_ORDEN = "order";

    /**
     * Holds an unmodifiable list in every assignment below, so callers of getOrder cannot change
     * it in place.
     */
    private static List<String> order = Collections.emptyList();

    private PokePadAppOrderConfig() {}

    public static void load() {
        try {
            if (!Files.exists(RUTA_CONFIG)) {
                order = Collections.emptyList();
                return;
            }
            // A file whose top level is not a JSON object makes getAsJsonObject throw, which lands
            // in the catch below and leaves the order empty.
            JsonObject json = JsonParser.parseString(Files.readString(RUTA_CONFIG)).getAsJsonObject();
            List<String> ids = new ArrayList<>();
            if (json.has(CLAVE_ORDEN) && json.get(CLAVE_ORDEN).isJsonArray()) {
                for (JsonElement element : json.getAsJsonArray(CLAVE_ORDEN)) {
                    // Nested arrays or objects inside "order" are skipped, while numbers and
                    // booleans are kept as their string form.
                    if (element.isJsonPrimitive()) ids.add(element.getAsString());
                }
            }
            order = Collections.unmodifiableList(ids);
        } catch (Exception e) {
            VelriroClientMod.LOGGER.error("[PokePad] Error al cargar el orden de apps, se usa el orden por defecto.", e);
            order = Collections.emptyList();
        }
    }

    public static void saveOrder(List<String> ids) {
        // The in-memory order is replaced before the write, so it still takes effect for this
        // session if writing fails. List.copyOf throws on a null list or null IDs before anything
        // reaches disk.
        order = List.copyOf(ids);
        try {
            Files.createDirectories(RUTA_CONFIG.getParent());
            JsonArray array = new JsonArray();
            for (String id : order) array.add(id);
            JsonObject json = new JsonObject();
            json.add(CLAVE_ORDEN, array);
            Files.writeString(RUTA_CONFIG, GSON.toJson(json));
        } catch (IOException e) {
            VelriroClientMod.LOGGER.error("[PokePad] Error al guardar el orden de apps.", e);
        }
    }

    public static List<String> getOrder() {
        return order;
    }
}
