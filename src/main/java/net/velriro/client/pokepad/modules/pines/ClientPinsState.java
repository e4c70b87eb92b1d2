package net.velriro.client.pokepad.modules.pines;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Estado del lado cliente del módulo de pines: el último snapshot recibido del
 * servidor (catálogo con estado por jugador).
 */
public final class ClientPinsState {
    static {
        // Registered once, when this class is first loaded, so the reset hook exists only after
        // something touches this class.
        PokePadStateRegistry.register(ClientPinsState::clear);
    }

    private static final Gson GSON = new Gson();

    /** Un pin del catálogo tal como lo ve el jugador actual. */
    public record PinEntry(String id, class_2561 name, class_2561 icon, boolean owned, boolean equipped,
                           long price, List<class_2561> lore) {}

    /**
     * This list is only ever replaced whole and never changed in place. It is volatile so readers
     * on any thread see a fully built snapshot.
     */
    private static volatile List<PinEntry> pins = Collections.emptyList();

    private ClientPinsState() {
    }

    /** Sustituye el snapshot completo con el JSON recibido del servidor. */
    public static void updateFromJson(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // Gson gives null for empty input. Null input, or a root with no "pins" key, empties
            // the catalogue instead of keeping the previous one.
            if (root == null || !root.has("pins")) {
                pins = Collections.emptyList();
                return;
            }
            // Entries collect in a local list and are published only at the end, so a failure on
            // any entry never exposes a partial catalogue.
            List<PinEntry> parsed = new ArrayList<>();
            for (JsonElement element : root.getAsJsonArray("pins")) {
                JsonObject obj = element.getAsJsonObject();
                List<class_2561> lore = new ArrayList<>();
                if (obj.has("lore") && obj.get("lore").isJsonArray()) {
                    for (JsonElement line : obj.getAsJsonArray("lore")) {
                        lore.add(parseComponent(line.getAsString()));
                    }
                }
                // A missing "id" throws and discards the whole snapshot. Other fields have
                // defaults: empty name and icon, not owned, not equipped, price 0.
                parsed.add(new PinEntry(
                        obj.get("id").getAsString(),
                        parseComponent(obj.has("name") ? obj.get("name").getAsString() : ""),
                        parseComponent(obj.has("icon") ? obj.get("icon").getAsString() : ""),
                        obj.has("owned") && obj.get("owned").getAsBoolean(),
                        obj.has("equipped") && obj.get("equipped").getAsBoolean(),
                        obj.has("price") ? obj.get("price").getAsLong() : 0L,
                        Collections.unmodifiableList(lore)));
            }
            pins = Collections.unmodifiableList(parsed);
        } catch (Exception e) {
            // One malformed entry drops the entire catalogue, not just that pin.
            VelriroClientMod.LOGGER.warn("[Pins] Snapshot de pines malformado, se descarta.", e);
            pins = Collections.emptyList();
        }
    }

    /**
     * Convierte un componente serializado en JSON. Si el texto JSON no se puede leer,
     * se muestra como texto plano; si viene vacío, se devuelve un componente vacío.
     */
    private static class_2561 parseComponent(String json) {
        if (json == null || json.isEmpty()) {
            return class_2561.method_43473();
        }
        try {
            // Rich parsing needs the loaded world's registries. With no world, the raw string is
            // shown as plain text.
            class_638 level = class_310.method_1551().field_1687;
            if (level != null) {
                class_2561 parsed = class_2561.class_2562.method_10877(json, level.method_30349());
                if (parsed != null) return parsed;
            }
        } catch (Exception ignored) {
            // se recurre al texto plano de abajo
        }
        return class_2561.method_43470(json);
    }

    /** Vacía el estado. */
    public static void clear() {
        pins = Collections.emptyList();
    }

    public static List<PinEntry> getPins() {
        return pins;
    }

    /**
     * Refleja en local un equipar (solo ese pin queda equipado) o un desequipar (ningún pin
     * queda equipado) sin esperar al servidor. Es provisional; el siguiente snapshot del
     * servidor lo sustituye.
     */
    public static void applyEquipLocally(String id, boolean equip) {
        // The volatile field is read once, so the loop works over one consistent list even if a
        // snapshot lands meanwhile.
        List<PinEntry> snapshot = pins;
        List<PinEntry> updated = new ArrayList<>(snapshot.size());
        for (PinEntry p : snapshot) {
            // The id only matters when equipping. Example: equip "b" over [a equipped, b] gives [a
            // off, b on]; equip=false turns every pin off.
            boolean nowEquipped = equip && p.id().equals(id);
            updated.add(new PinEntry(p.id(), p.name(), p.icon(), p.owned(), nowEquipped, p.price(), p.lore()));
        }
        pins = Collections.unmodifiableList(updated);
    }
}
