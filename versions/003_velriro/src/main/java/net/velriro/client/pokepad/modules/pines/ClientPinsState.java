/*
 * Keeps the client's latest pin list, which updateFromJson rebuilds from server JSON and getPins
 * hands out. The field is volatile and each write swaps in a whole new unmodifiable list, so a
 * reader holding a reference keeps a consistent snapshot. Malformed JSON, or JSON without a "pins"
 * key, leaves an empty list rather than the previous one. applyEquipLocally rewrites the equipped
 * flags ahead of the server, and the next updateFromJson overwrites them.
 */
package net.velriro.client.pokepad.modules.pines;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.client.VelriroClientMod;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** Almacen cliente de pines recibidos para el PokePad. */
@Environment(EnvType.CLIENT)
public final class ClientPinsState {
    private static final Gson GSON = new Gson();

    @Environment(EnvType.CLIENT)
    public record PinEntry(
            String id,
            class_2561 name,
            class_2561 icon,
            boolean owned,
            boolean equipped,
            long price) {
    }

    /**
     * Starts empty and is never null, because every assignment is an empty or unmodifiable list.
     */
    private static volatile List<PinEntry> pins = Collections.emptyList();

    private ClientPinsState() {}

    /** Lee el JSON servidor-a-cliente y lo convierte en la lista interna de pines. */
    public static void updateFromJson(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null || !root.has("pins")) {
                pins = Collections.emptyList();
                return;
            }
            List<PinEntry> parsed = new ArrayList<>();
            // Each element must be an object with an "id", or the exception drops the whole
            // snapshot and not just that entry. A missing name or icon becomes an empty string, a
            // missing owned or equipped becomes false, and a missing price becomes 0.
            for (JsonElement element : root.getAsJsonArray("pins")) {
                JsonObject obj = element.getAsJsonObject();
                parsed.add(new PinEntry(
                        obj.get("id").getAsString(),
                        parseComponent(obj.has("name") ? obj.get("name").getAsString() : ""),
                        parseComponent(obj.has("icon") ? obj.get("icon").getAsString() : ""),
                        obj.has("owned") && obj.get("owned").getAsBoolean(),
                        obj.has("equipped") && obj.get("equipped").getAsBoolean(),
                        obj.has("price") ? obj.get("price").getAsLong() : 0L));
            }
            // The list is published only after every entry has parsed.
            pins = Collections.unmodifiableList(parsed);
        } catch (Exception e) {
            VelriroClientMod.LOGGER.warn("[Pins] Snapshot de pines malformado, se descarta.", e);
            pins = Collections.emptyList();
        }
    }

    /** Parsea JSON de texto Minecraft si existe nivel activo; si no, deja literal. */
    private static class_2561 parseComponent(String json) {
        // Empty input returns method_43473 without touching the level.
        if (json == null || json.isEmpty()) return class_2561.method_43473();
        try {
            // If field_1687 is null, or the parse throws or yields null, control falls through to
            // the literal wrap below.
            class_638 level = class_310.method_1551().field_1687;
            if (level != null) {
                class_2561 parsed = class_2561.class_2562.method_10877(json, level.method_30349());
                if (parsed != null) {
                    return parsed;
                }
            }
        } catch (Exception ignored) {
        }
        return class_2561.method_43470(json);
    }

    public static void clear() {
        pins = Collections.emptyList();
    }

    public static List<PinEntry> getPins() {
        return pins;
    }

    /** Reemplaza equipped localmente sin esperar al siguiente sync del servidor. */
    public static void applyEquipLocally(String id, boolean equip) {
        // Reads the volatile field once, so the loop works on a single snapshot. A pin is marked
        // equipped only if equip is true and its id matches, and all other pins are cleared. For
        // example, with A equipped and B not, applyEquipLocally("B", true) gives A false and B
        // true, while applyEquipLocally("B", false) leaves both false.
        List<PinEntry> snapshot = pins;
        List<PinEntry> updated = new ArrayList<>(snapshot.size());
        for (PinEntry p : snapshot) {
            boolean nowEquipped = equip && p.id().equals(id);
            updated.add(new PinEntry(p.id(), p.name(), p.icon(), p.owned(), nowEquipped, p.price()));
        }
        pins = Collections.unmodifiableList(updated);
    }
}
