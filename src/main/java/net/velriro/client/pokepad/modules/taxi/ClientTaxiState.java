/*
 * Holds the client's list of taxi points, parsed from a JSON snapshot sent by the server. Each
 * update replaces the whole list, and malformed input empties it. The registry also empties it
 * when the rest of the PokePad state is cleared. Readers get the current list or look up one point
 * by id.
 */
package net.velriro.client.pokepad.modules.taxi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.client.VelriroClientMod;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Almacen cliente del snapshot de puntos de la vista de taxi. */
@Environment(EnvType.CLIENT)
public final class ClientTaxiState {
    // Se limpia con el resto del estado del PokePad al entrar/salir de un servidor.
    static { PokePadStateRegistry.register(ClientTaxiState::clear); }

    private static final Gson GSON = new Gson();

    @Environment(EnvType.CLIENT)
    public record TaxiPoint(String id, String name, int x, int y) {
    }

    /**
     * The field is swapped for a new list rather than changed in place, so a list returned by
     * getPoints stays the same after later updates.
     */
    private static volatile List<TaxiPoint> points = Collections.emptyList();

    private ClientTaxiState() {}

    /** Lee el JSON servidor-a-cliente y convierte la lista en posiciones internas. */
    public static void updateFromJson(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // A missing "points" key empties the list instead of keeping the previous snapshot.
            if (root == null || !root.has("points")) {
                points = Collections.emptyList();
                return;
            }
            List<TaxiPoint> parsed = new ArrayList<>();
            for (JsonElement element : root.getAsJsonArray("points")) {
                JsonObject obj = element.getAsJsonObject();
                // A missing field, a non-object element or a wrong type throws, and the catch then
                // drops the whole snapshot, not just that entry.
                parsed.add(new TaxiPoint(
                        obj.get("id").getAsString(),
                        obj.get("name").getAsString(),
                        obj.get("x").getAsInt(),
                        obj.get("y").getAsInt()));
            }
            // The list is built locally and published only once complete, so a failure partway
            // never exposes a partial list.
            points = Collections.unmodifiableList(parsed);
        } catch (Exception e) {
            VelriroClientMod.LOGGER.warn("[Taxi] Snapshot de puntos malformado, se descarta.", e);
            points = Collections.emptyList();
        }
    }

    public static void clear() {
        points = Collections.emptyList();
    }

    public static List<TaxiPoint> getPoints() {
        return points;
    }

    /** Busca un punto por id o devuelve null. */
    public static TaxiPoint byId(String id) {
        if (id == null) return null;
        // With duplicate ids, the first one in snapshot order is returned.
        for (TaxiPoint point : points) {
            if (point.id().equals(id)) {
                return point;
            }
        }
        return null;
    }
}
