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
import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Snapshot cliente de los kits. Se actualiza en su lugar, así que la pantalla lo lee cada frame
 * y se reconstruye sola cuando cambia {@link #version()}.
 *
 * <p>Los textos viajan como componentes serializados y se parsean a {@link class_2561} al recibir.
 */
public final class ClientKitsState {

    /** Categoría cuyos kits son los rangos. */
    private static final String RANK_CATEGORY = "rangos";

    /** Pestañas de la pantalla de kits. */
    public enum KitTab {
        RANGOS, ROTACION, MIS_KITS
    }

    static {
        // clear is handed to the registry when this class is first initialised.
        PokePadStateRegistry.register(ClientKitsState::clear);
    }

    private static final Gson GSON = new Gson();

    /**
     * Readers never see a list being filled. Parsing builds a new unmodifiable list and swaps the
     * reference in one write.
     */
    private static volatile List<KitEntry> kits = Collections.emptyList();
    private static volatile int version;

    public record KitItem(
        String type,
        int amount,
        class_2561 name,
        boolean enchanted,
        List<class_2561> lore,
        Map<String, Integer> enchants,
        /** Material y patrón del trim; "" si no tiene. */
        String trimMaterial,
        String trimPattern,
        /** "" cuando el ítem no tiene skin personalizada. */
        String skin,
        int skinCmd
    ) {}

    public record KitEntry(
        String id,
        class_2561 name,
        class_2561 description,
        /** Líneas de beneficios. */
        List<class_2561> benefits,
        /** Precio en monedas; 0 si no tiene. */
        long price,
        int delay,
        /** Tiempo hasta el próximo uso; 0 = listo. */
        long remaining,
        boolean hasPermission,
        /** Categoría rangos ({@code "category": "rangos"} o {@code "rank"}). */
        boolean rankCategory,
        /** Kit random en rotación ({@code "rotating": true}). */
        boolean rotating,
        /** Fin de la rotación vigente; 0 si no viene. */
        long rotationEndsAt,
        /** Comprable aunque no sea de rangos ni esté en rotación ({@code "exempt": true}). */
        boolean exempt,
        List<KitItem> items
    ) {
        public boolean claimable() {
            // Only an exact 0 counts as ready.
            return hasPermission && remaining == 0;
        }

        /** Comprable por monedas: sin permiso, con precio, y de rangos, en rotación o exento. */
        public boolean purchasable() {
            // Never true at the same time as claimable(), since that one requires the permission.
            return !hasPermission && price > 0 && (rankCategory || rotating || exempt);
        }
    }

    private ClientKitsState() {}

    /**
     * Reemplaza el snapshot con un full-sync. Forma:
     * <pre>
     * { "kits": [ { id, slot, name, description, price, delay,
     *               remaining, hasPermission, rank, category,
     *               rotating, rotationEndsAt, exempt,
     *               benefits: [json...],
     *               items: [ { type, amount, name, enchanted, lore: [json...],
     *                          enchants, trim, skin, skinCmd }, ... ] }, ... ] }
     * </pre>
     */
    public static void updateFromJson(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null || !root.has("kits")) {
                kits = Collections.emptyList();
                return;
            }

            List<KitEntry> parsed = new ArrayList<>();
            record Sortable(int slot, KitEntry entry) {}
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
                        Map<String, Integer> enchants = new LinkedHashMap<>();
                        if (io.has("enchants")) {
                            for (Map.Entry<String, JsonElement> en :
                                    io.getAsJsonObject("enchants").entrySet()) {
                                enchants.put(en.getKey(), en.getValue().getAsInt());
                            }
                        }
                        String trimMaterial = "";
                        String trimPattern = "";
                        if (io.has("trim")) {
                            JsonObject trim = io.getAsJsonObject("trim");
                            trimMaterial = trim.has("material") ? trim.get("material").getAsString() : "";
                            trimPattern = trim.has("pattern") ? trim.get("pattern").getAsString() : "";
                        }
                        // "type" and "amount" are required. If either is absent, Gson throws, and
                        // the whole snapshot is discarded by the catch below.
                        items.add(new KitItem(
                            io.get("type").getAsString(),
                            io.get("amount").getAsInt(),
                            io.has("name") ? parseComponent(io.get("name").getAsString()) : class_2561.method_43473(),
                            io.has("enchanted") && io.get("enchanted").getAsBoolean(),
                            Collections.unmodifiableList(lore),
                            Collections.unmodifiableMap(enchants),
                            trimMaterial,
                            trimPattern,
                            io.has("skin") ? io.get("skin").getAsString() : "",
                            io.has("skinCmd") ? io.get("skinCmd").getAsInt() : 0));
                    }
                }

                // "rank" manda si viene; si no, se deduce de la categoría.
                boolean rank = obj.has("rank")
                    ? obj.get("rank").getAsBoolean()
                    : RANK_CATEGORY.equalsIgnoreCase(
                        obj.has("category") ? obj.get("category").getAsString() : "");

                KitEntry entry = new KitEntry(
                    obj.get("id").getAsString(),
                    parseComponent(obj.get("name").getAsString()),
                    obj.has("description") ? parseComponent(obj.get("description").getAsString()) : class_2561.method_43473(),
                    Collections.unmodifiableList(benefits),
                    obj.get("price").getAsLong(),
                    obj.get("delay").getAsInt(),
                    obj.get("remaining").getAsLong(),
                    obj.get("hasPermission").getAsBoolean(),
                    rank,
                    obj.has("rotating") && obj.get("rotating").getAsBoolean(),
                    obj.has("rotationEndsAt") ? obj.get("rotationEndsAt").getAsLong() : 0L,
                    obj.has("exempt") && obj.get("exempt").getAsBoolean(),
                    Collections.unmodifiableList(items));
                sortable.add(new Sortable(
                    obj.has("slot") ? obj.get("slot").getAsInt() : Integer.MAX_VALUE,
                    entry));
            }
            // A kit without "slot" sorts last. List.sort is stable, so equal slots keep the
            // server's order.
            sortable.sort(Comparator.comparingInt(Sortable::slot));
            for (Sortable s : sortable) parsed.add(s.entry());
            kits = Collections.unmodifiableList(parsed);
        } catch (Exception e) {
            // Snapshot malformado: se descarta.
            VelriroClientMod.LOGGER.warn(
                    "[Kits] Snapshot de kits malformado, se descarta.", e);
            kits = Collections.emptyList();
        } finally {
            // Runs on every path, including the early return and a parse failure, so the screen
            // always rebuilds after a sync.
            version++;
        }
    }

    /** Parsea un componente JSON con el registry del nivel actual; cae a texto plano si falla. */
    private static class_2561 parseComponent(String json) {
        if (json == null || json.isEmpty()) return class_2561.method_43473();
        try {
            class_638 level = class_310.method_1551().field_1687;
            if (level != null) {
                // Parsing needs the registries of the loaded world. With no world, or on failure,
                // the raw JSON string is shown as plain text.
                class_2561 c = class_2561.class_2562.method_10877(json, level.method_30349());
                if (c != null) return c;
            }
        } catch (Exception ignored) {
        }
        return class_2561.method_43470(json);
    }

    /** Vacía el estado. */
    public static void clear() {
        kits = Collections.emptyList();
        // Clearing also bumps the version so an open screen empties itself.
        version++;
    }

    /** Se incrementa por cada cambio; la pantalla lo usa para saber cuándo reconstruirse. */
    public static int version() {
        return version;
    }

    public static List<KitEntry> getKits(KitTab tab) {
        // Reads the volatile reference once, so the loop sees a single consistent list.
        List<KitEntry> all = kits;
        List<KitEntry> out = new ArrayList<>();
        for (KitEntry k : all) {
            // Rank kits only show in RANGOS. A rotating kit the player already has permission for
            // appears in both ROTACION and MIS_KITS.
            boolean match = switch (tab) {
                case RANGOS -> k.rankCategory();
                case ROTACION -> !k.rankCategory() && k.rotating();
                case MIS_KITS -> !k.rankCategory() && k.hasPermission();
            };
            if (match) out.add(k);
        }
        return out;
    }

    /** Fin de la rotación vigente; 0 si todavía no hay ninguna. */
    public static long rotationEndsAt() {
        for (KitEntry k : kits) {
            // Returns the first positive end in slot order.
            if (k.rotationEndsAt() > 0) return k.rotationEndsAt();
        }
        return 0L;
    }

    public static KitEntry byId(String id) {
        for (KitEntry k : kits) {
            if (k.id().equals(id)) return k;
        }
        // Null when no kit has this id.
        return null;
    }
}
