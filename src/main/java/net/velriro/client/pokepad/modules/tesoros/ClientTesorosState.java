/*
 * Holds the client's copy of the crate catalog and of each crate's prize list, rebuilt from JSON
 * snapshots passed to updateFromJson. The "kind" field sends each snapshot to parseCrates, which
 * replaces the whole catalog, or to parsePrizes, which replaces the list for one crate id. Unknown
 * kinds and any parse failure leave the state unchanged. Helpers turn id strings, SNBT and JSON
 * text into class_1799 and class_2561 values, falling back to defaults when no world or registry
 * is available. Readers use the static accessors, and clear, registered with PokePadStateRegistry,
 * empties everything.
 */
package net.velriro.client.pokepad.modules.tesoros;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.client.VelriroClientMod;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Estado cliente de Tesoros, poblado desde snapshots JSON:
 *
 * <ul>
 *   <li><b>"crates"</b>: catálogo de cajas (id, nombre, icono, lore, llaves propias, precio y
 *       paquetes de cantidad con precio total y descuento).</li>
 *   <li><b>"prizes"</b>: premios de UNA caja, guardados por {@code crateId}.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class ClientTesorosState {
    // Se limpia con el resto del estado del PokePad al entrar/salir de un servidor.
    static { PokePadStateRegistry.register(ClientTesorosState::clear); }


    /**
     * One shared Gson instance, used only to read the snapshot root as a JsonObject.
     */
    private static final Gson GSON = new Gson();

    /** Entrada del catálogo de cajas. */
    @Environment(EnvType.CLIENT)
    public record CrateEntry(String id, class_2561 name, class_1799 icon, List<class_2561> lore, int ownedKeys,
                             boolean canBuy, String price, long priceRaw, String currency,
                             boolean hasDiscount, List<Bundle> bundles) {

        /** Un paquete de cantidad: total, y si tiene descuento + cuánto. */
        @Environment(EnvType.CLIENT)
        public record Bundle(int qty, long priceRaw, boolean hasDiscount, String discountPercent) {}

        /** Precio total de comprar {@code qty} de esta caja (bundle si existe, si no precio×qty). */
        public long totalFor(int qty) {
            // For example, with priceRaw 100 and a bundle of qty 3 priced 250, totalFor(3) returns
            // 250, while totalFor(2) has no bundle and returns 100 × 2 = 200.
            Bundle b = bundleFor(qty);
            return b != null ? b.priceRaw() : priceRaw * qty;
        }

        /** Bundle de esa cantidad, o null si no es un paquete definido. */
        public Bundle bundleFor(int qty) {
            // This is a linear scan, so if several bundles share a qty, the first one in snapshot
            // order wins.
            for (Bundle b : bundles) if (b.qty() == qty) return b;
            return null;
        }
    }

    /** Un premio de la caja. */
    @Environment(EnvType.CLIENT)
    public record PrizeEntry(class_2561 name, class_1799 stack, List<class_2561> lore, double probability) {
        /** Nombre a mostrar: el propio si no está vacío, si no el de su stack. */
        public class_2561 displayName() {
            // Parsed entries never hold a null name, because parseComponent returns method_43473
            // for an empty string; the fallback to the stack's method_7964 therefore applies when
            // the snapshot's name is missing or its getString is empty.
            return name != null && !name.getString().isEmpty() ? name : stack.method_7964();
        }
    }

    /**
     * The list is replaced as a whole, never mutated, so a reader holding an earlier list keeps a
     * consistent catalog; volatile makes the new list visible to other threads.
     */
    private static volatile List<CrateEntry> crates = Collections.emptyList();
    /**
     * Tells "no catalog received yet" apart from "catalog received but empty", since both cases
     * leave crates as an empty list.
     */
    private static volatile boolean cratesLoaded = false;
    /** crateId → premios de esa caja. */
    private static final Map<String, List<PrizeEntry>> PRIZES = new ConcurrentHashMap<>();

    private ClientTesorosState() {}

    public static void updateFromJson(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // Gson returns null for empty input; a root without "kind" is dropped silently, with
            // nothing logged.
            if (root == null || !root.has("kind")) return;
            switch (root.get("kind").getAsString()) {
                case "crates" -> parseCrates(root);
                case "prizes" -> parsePrizes(root);
                default -> { /* snapshot desconocido: ignorar */ }
            }
        } catch (Exception e) {
            // This also catches failures thrown inside the parsers, such as a crate without "id"
            // or a prizes snapshot without "crateId", so a bad snapshot is logged and the previous
            // state is kept.
            VelriroClientMod.LOGGER.warn("[Tesoros] Snapshot malformado, se descarta.", e);
        }
    }

    private static void parseCrates(JsonObject root) {
        // Entries are built in a local list and published only at the end, so a failure partway
        // through leaves the old catalog in place.
        List<CrateEntry> parsed = new ArrayList<>();
        if (root.has("crates")) {
            for (JsonElement el : root.getAsJsonArray("crates")) {
                JsonObject obj = el.getAsJsonObject();
                List<class_2561> lore = new ArrayList<>();
                if (obj.has("lore")) {
                    for (JsonElement line : obj.getAsJsonArray("lore")) lore.add(parseComponent(line.getAsString()));
                }
                List<CrateEntry.Bundle> bundles = new ArrayList<>();
                if (obj.has("bundles")) {
                    for (JsonElement bEl : obj.getAsJsonArray("bundles")) {
                        JsonObject b = bEl.getAsJsonObject();
                        // Missing bundle fields default to qty 1, priceRaw 0, no discount and
                        // discountPercent "0".
                        bundles.add(new CrateEntry.Bundle(
                                b.has("qty") ? b.get("qty").getAsInt() : 1,
                                b.has("priceRaw") ? b.get("priceRaw").getAsLong() : 0L,
                                b.has("hasDiscount") && b.get("hasDiscount").getAsBoolean(),
                                b.has("discountPercent") ? b.get("discountPercent").getAsString() : "0"));
                    }
                }
                // Only "id" is required; every other crate field has a default, and the icon
                // defaults to "minecraft:chest" resolved through stackOf.
                parsed.add(new CrateEntry(
                        obj.get("id").getAsString(),
                        parseComponent(obj.has("name") ? obj.get("name").getAsString() : ""),
                        stackOf(obj.has("icon") ? obj.get("icon").getAsString() : "minecraft:chest"),
                        Collections.unmodifiableList(lore),
                        obj.has("ownedKeys") ? obj.get("ownedKeys").getAsInt() : 0,
                        obj.has("canBuy") && obj.get("canBuy").getAsBoolean(),
                        obj.has("price") ? obj.get("price").getAsString() : "",
                        obj.has("priceRaw") ? obj.get("priceRaw").getAsLong() : 0L,
                        obj.has("currency") ? obj.get("currency").getAsString() : "",
                        obj.has("hasDiscount") && obj.get("hasDiscount").getAsBoolean(),
                        Collections.unmodifiableList(bundles)));
            }
        }
        // crates is written before cratesLoaded, so a thread that reads cratesLoaded as true and
        // then reads crates sees the new list.
        crates = Collections.unmodifiableList(parsed);
        cratesLoaded = true;
    }

    private static void parsePrizes(JsonObject root) {
        // A missing "crateId" throws here, before any parsing, and updateFromJson then discards
        // the snapshot.
        String crateId = root.get("crateId").getAsString();
        List<PrizeEntry> parsed = new ArrayList<>();
        if (root.has("prizes")) {
            for (JsonElement el : root.getAsJsonArray("prizes")) {
                JsonObject obj = el.getAsJsonObject();
                List<class_2561> lore = new ArrayList<>();
                if (obj.has("lore")) {
                    for (JsonElement line : obj.getAsJsonArray("lore")) lore.add(parseComponent(line.getAsString()));
                }
                // Without "stackNbt", or when itemStackFromNbt fails or finds no registry,
                // field_8037 is used, and the next check may replace it.
                class_1799 stack = obj.has("stackNbt")
                        ? itemStackFromNbt(obj.get("stackNbt").getAsString())
                        : class_1799.field_8037;
                // When method_7960 reports true, the prize gets a new class_1799 of
                // class_1802.field_20391, the same fallback stackOf uses.
                if (stack.method_7960()) stack = new class_1799(class_1802.field_20391);
                parsed.add(new PrizeEntry(
                        parseComponent(obj.has("name") ? obj.get("name").getAsString() : ""),
                        stack,
                        Collections.unmodifiableList(lore),
                        obj.has("probability") ? obj.get("probability").getAsDouble() : 0D));
            }
        }
        // Replaces that crate's list wholesale; the prize lists of other crates are left as they
        // are.
        PRIZES.put(crateId, Collections.unmodifiableList(parsed));
    }

    // ── Accesores ────────────────────────────────────────────────────────────

    public static List<CrateEntry> getCrates() {
        return crates;
    }

    public static boolean cratesLoaded() {
        return cratesLoaded;
    }

    public static List<PrizeEntry> getPrizes(String crateId) {
        // Returns an empty list both for a crate never loaded and for one whose snapshot had no
        // prizes; prizesLoaded tells these cases apart.
        return PRIZES.getOrDefault(crateId, Collections.emptyList());
    }

    public static boolean prizesLoaded(String crateId) {
        return PRIZES.containsKey(crateId);
    }

    /**
     * After this runs, both loaded checks return false until new snapshots arrive.
     */
    public static void clear() {
        crates = Collections.emptyList();
        cratesLoaded = false;
        PRIZES.clear();
    }

    // ── Conversión id / SNBT / JSON → ItemStack / Component ─────────────────

    private static class_1799 stackOf(String idStr) {
        try {
            // A malformed id that makes method_60654 throw, or an id absent from
            // class_7923.field_41178, yields the class_1802.field_20391 fallback instead of
            // failing the whole crate.
            class_2960 rl = class_2960.method_60654(idStr);
            class_1792 item = class_7923.field_41178.method_17966(rl).orElse(null);
            return item != null ? new class_1799(item) : new class_1799(class_1802.field_20391);
        } catch (Exception e) {
            return new class_1799(class_1802.field_20391);
        }
    }

    private static class_1799 itemStackFromNbt(String snbt) {
        if (snbt == null || snbt.isEmpty()) return class_1799.field_8037;
        class_310 mc = class_310.method_1551();
        // Uses the registries of field_1687 when it is set, otherwise those from method_1562; with
        // neither, decoding is skipped and field_8037 is returned.
        class_7225.class_7874 ra = mc.field_1687 != null
                ? mc.field_1687.method_30349()
                : mc.method_1562() != null ? mc.method_1562().method_29091() : null;
        if (ra == null) return class_1799.field_8037;
        try {
            // method_10718 parses the SNBT text and method_57359 decodes it with those registries;
            // an exception in either step yields field_8037.
            return class_1799.method_57359(ra, class_2522.method_10718(snbt));
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }

    private static class_2561 parseComponent(String json) {
        // A null or empty string returns method_43473 at once, so the parsers' empty-name defaults
        // never reach the registry lookup.
        if (json == null || json.isEmpty()) return class_2561.method_43473();
        try {
            class_638 level = class_310.method_1551().field_1687;
            if (level != null) {
                // JSON decoding needs the registries of field_1687, so it is only tried when that
                // field is non-null.
                class_2561 c = class_2561.class_2562.method_10877(json, level.method_30349());
                if (c != null) return c;
            }
        } catch (Exception ignored) { /* fallthrough */ }
        // Reached when there is no field_1687, or when decoding throws or returns null; the raw
        // string is then passed unchanged to method_43470.
        return class_2561.method_43470(json);
    }
}
