package net.velriro.client.pokepad.modules.kits;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velriro.client.VelriroClientMod;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Client-side mirror of the server's kit snapshot, parsed from JSON. Holds an immutable list of
 * {@link KitEntry} that is replaced on each update.
 */
@Environment(EnvType.CLIENT)
public final class ClientKitsState {

    /** Category value that marks a rank kit (compared case-insensitively). */
    private static final String RANK_CATEGORY = "rangos";

    private static final Gson GSON = new Gson();

    /**
     * One item a kit hands out, as shown in the preview.
     *
     * @param type          the item id (e.g. {@code minecraft:diamond})
     * @param amount        the granted stack size
     * @param name          the custom display name, or empty if the item has none
     * @param enchanted     whether the item is marked as enchanted
     * @param lore          the custom lore lines (empty when the source item has none)
     * @param enchants      the enchantments, keyed by enchantment id, with their level
     * @param trimMaterial  the armor-trim material id, or empty when absent
     * @param trimPattern   the armor-trim pattern id, or empty when absent
     */
    @Environment(EnvType.CLIENT)
    public record KitItem(
            String type,
            int amount,
            class_2561 name,
            boolean enchanted,
            List<class_2561> lore,
            Map<String, Integer> enchants,
            String trimMaterial,
            String trimPattern
    ) {}

    /**
     * One kit's display + owner state.
     *
     * @param id            the kit id
     * @param name          the kit display name (parsed from the JSON piece)
     * @param description   the flavor text under the title, or empty when the kit has none
     * @param benefits      what the kit grants / its advantages (one line each), or empty
     * @param price         the kit price
     * @param delay         the cooldown between claims
     * @param remaining     time left on this kit's cooldown (0 when none)
     * @param hasPermission whether the player has permission for the kit
     * @param rankCategory  true for the Rangos category; false for any other category
     * @param items         the items this kit hands out, in the kit's own order
     */
    @Environment(EnvType.CLIENT)
    public record KitEntry(
            String id,
            class_2561 name,
            class_2561 description,
            List<class_2561> benefits,
            long price,
            int delay,
            long remaining,
            boolean hasPermission,
            boolean rankCategory,
            List<KitItem> items
    ) {
        public boolean claimable() {
            // Needs both permission and a cooldown of exactly zero.
            return hasPermission && remaining == 0L;
        }
    }

    /**
     * Always swapped as a whole unmodifiable list, never edited in place. Readers take one
     * reference and iterate that, so each reader sees either the old or the new snapshot.
     */
    private static volatile List<KitEntry> kits = Collections.emptyList();

    private ClientKitsState() {}

    public static void updateFromJson(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // Gson returns null for empty input; that case and a missing "kits" array both leave
            // an empty list.
            if (root == null || !root.has("kits")) {
                kits = Collections.emptyList();
                return;
            }
            List<KitEntry> parsed = new ArrayList<>();
            // Keep each parsed kit paired with its slot so the list can be ordered by slot;
            // kits without a slot go last.
            @Environment(EnvType.CLIENT)
            record Sortable(int slot, KitEntry entry) {}
            // List.sort is stable, so kits with equal slots keep their JSON order. A missing slot
            // becomes Integer.MAX_VALUE and sorts last.
            List<Sortable> sortable = new ArrayList<>();
            for (JsonElement el : root.getAsJsonArray("kits")) {
                JsonObject obj = el.getAsJsonObject();
                List<class_2561> benefits = new ArrayList<>();
                if (obj.has("benefits")) {
                    for (JsonElement b : obj.getAsJsonArray("benefits")) {
                        benefits.add(parseComponent(b.getAsString()));
                    }
                }
                List<KitItem> items = new ArrayList<>();
                if (obj.has("items")) {
                    for (JsonElement ie : obj.getAsJsonArray("items")) {
                        JsonObject io = ie.getAsJsonObject();
                        List<class_2561> lore = new ArrayList<>();
                        if (io.has("lore")) {
                            for (JsonElement l : io.getAsJsonArray("lore")) {
                                lore.add(parseComponent(l.getAsString()));
                            }
                        }
                        // LinkedHashMap keeps enchantments in their JSON order.
                        Map<String, Integer> enchants = new LinkedHashMap<>();
                        if (io.has("enchants")) {
                            for (Map.Entry<String, JsonElement> en : io.getAsJsonObject("enchants").entrySet()) {
                                enchants.put(en.getKey(), en.getValue().getAsInt());
                            }
                        }
                        // The armor-trim material/pattern ids, when present (optional).
                        String trimMaterial = "";
                        String trimPattern = "";
                        if (io.has("trim")) {
                            JsonObject trim = io.getAsJsonObject("trim");
                            trimMaterial = trim.has("material") ? trim.get("material").getAsString() : "";
                            trimPattern = trim.has("pattern") ? trim.get("pattern").getAsString() : "";
                        }
                        items.add(new KitItem(
                                io.get("type").getAsString(),
                                io.get("amount").getAsInt(),
                                io.has("name") ? parseComponent(io.get("name").getAsString()) : class_2561.method_43473(),
                                io.has("enchanted") && io.get("enchanted").getAsBoolean(),
                                Collections.unmodifiableList(lore),
                                Collections.unmodifiableMap(enchants),
                                trimMaterial,
                                trimPattern));
                    }
                }
                // Kits without a category default to "" (not a rank).
                String category = obj.has("category") ? obj.get("category").getAsString() : "";
                KitEntry entry = new KitEntry(
                        obj.get("id").getAsString(),
                        parseComponent(obj.get("name").getAsString()),
                        obj.has("description") ? parseComponent(obj.get("description").getAsString()) : class_2561.method_43473(),
                        Collections.unmodifiableList(benefits),
                        obj.get("price").getAsLong(),
                        obj.get("delay").getAsInt(),
                        obj.get("remaining").getAsLong(),
                        obj.get("hasPermission").getAsBoolean(),
                        RANK_CATEGORY.equalsIgnoreCase(category),
                        Collections.unmodifiableList(items));
                sortable.add(new Sortable(
                        obj.has("slot") ? obj.get("slot").getAsInt() : Integer.MAX_VALUE, entry));
            }
            // Re-sort by slot.
            sortable.sort(java.util.Comparator.comparingInt(Sortable::slot));
            for (Sortable s : sortable) parsed.add(s.entry());
            kits = Collections.unmodifiableList(parsed);
        } catch (Exception e) {
            VelriroClientMod.LOGGER.warn("[Kits] Snapshot de kits malformado, se descarta.", e);
            kits = Collections.emptyList();
        }
    }

    private static class_2561 parseComponent(String json) {
        // Falls back to literal text when no world is loaded (no registry access), when parsing
        // throws, or when it yields null.
        if (json == null || json.isEmpty()) return class_2561.method_43473();
        try {
            class_638 level = class_310.method_1551().field_1687;
            if (level != null) {
                class_2561 parsed = class_2561.class_2562.method_10877(json, level.method_30349());
                if (parsed != null) return parsed;
            }
        } catch (Exception ignored) {
            // Fall through to plain text.
        }
        return class_2561.method_43470(json);
    }

    public static void clear() {
        kits = Collections.emptyList();
    }

    /** Returns the kits whose category matches: {@code rankCategory=true} for Rangos, {@code false} for the rest. */
    public static List<KitEntry> getKits(boolean rankCategory) {
        List<KitEntry> snapshot = kits;
        List<KitEntry> result = new ArrayList<>();
        // Returns a fresh filtered list on each call, built from one read of the snapshot.
        for (KitEntry kit : snapshot) if (kit.rankCategory() == rankCategory) result.add(kit);
        return result;
    }

    /** Looks up a kit by id, or null if it is not in the current snapshot. */
    public static KitEntry byId(String id) {
        // Linear scan; with duplicate ids the first kit in slot order is returned.
        for (KitEntry kit : kits) if (kit.id().equals(id)) return kit;
        return null;
    }
}
