package net.velriro.client.pokepad.modules.peluqueria;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.client.VelriroClientMod;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * PokéPad client — caché del catálogo de peinados de la Peluquería.
 *
 * <p>Recibe el JSON del catálogo por el payload {@code Sync} y lo expone parseado
 * ({@link #getHairs()}), para que la UI pinte sin tocar la red en cada frame.</p>
 */
@Environment(EnvType.CLIENT)
public final class ClientPeluqueriaState {
    // Se limpia con el resto del estado del PokePad al entrar/salir de un servidor.
    static { PokePadStateRegistry.register(ClientPeluqueriaState::clear); }


    private static final Gson GSON = new Gson();

    /** Una opción de peinado, ya formateada para UI. */
    @Environment(EnvType.CLIENT)
    public record HairEntry(String id, String name, long priceRaw, String priceText) {}

    private static volatile List<HairEntry> hairs = Collections.emptyList();

    private ClientPeluqueriaState() {}

    /** Recibe el JSON del catálogo y reemplaza la caché. Ausente → lista vacía; malformado → se descarta. */
    public static void updateFromJson(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null || !root.has("hairs") || !root.get("hairs").isJsonArray()) {
                hairs = Collections.emptyList();
                return;
            }
            JsonArray array = root.getAsJsonArray("hairs");
            List<HairEntry> parsed = new ArrayList<>(array.size());
            for (JsonElement el : array) {
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                String id = asString(o, "id");
                String name = asString(o, "name");
                if (id.isEmpty()) continue;
                long price = (o.has("price") && o.get("price").isJsonPrimitive()) ? o.get("price").getAsLong() : 0L;
                parsed.add(new HairEntry(id, name, price, String.format(Locale.GERMANY, "%,d", price)));
            }
            hairs = Collections.unmodifiableList(parsed);
        } catch (Exception e) {
            VelriroClientMod.LOGGER.warn("[Peluqueria] Catálogo malformado, descartado.", e);
        }
    }

    /** Opciones de peinado para la UI. Nunca null; vacío hasta la primera sync. */
    public static List<HairEntry> getHairs() { return hairs; }

    /** Borra el catálogo. */
    public static void clear() { hairs = Collections.emptyList(); }

    private static String asString(JsonObject obj, String key) {
        return (obj.has(key) && obj.get(key).isJsonPrimitive()) ? obj.get(key).getAsString() : "";
    }
}
