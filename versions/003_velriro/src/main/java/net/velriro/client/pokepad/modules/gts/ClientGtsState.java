/*
 * Holds the client's view of the GTS market: the current page of listings, the player's own
 * offers, the party and inventory lists used when depositing, and the active search filters.
 * Server JSON arrives through the apply methods. Each one clears its target list first and
 * discards any parse error, so a bad payload leaves only what was parsed before the failure.
 * toRequestJson turns the filter fields back into the query sent to the server. Every caller
 * shares the single instance returned by get(), and the fields are plain and unsynchronized.
 */
package net.velriro.client.pokepad.modules.gts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_310;
import net.minecraft.class_7225;

@Environment(EnvType.CLIENT)
public final class ClientGtsState {

    /** Reconstruye el ItemStack de una ficha desde su NBT server-side (ITEMS). */
    public static class_1799 itemStackFromNbt(String snbt) {
        // Null or empty SNBT returns class_1799.field_8037 at once. Every failure path below
        // returns that same value, so the method never returns null.
        if (snbt == null || snbt.isEmpty()) return class_1799.field_8037;
        class_310 mc = class_310.method_1551();
        // The lookup value ra comes from mc.field_1687 when that is non-null, otherwise from
        // mc.method_1562(). If both are null, ra is null and the method returns the fallback
        // before parsing anything.
        class_7225.class_7874 ra = mc.field_1687 != null
                ? mc.field_1687.method_30349()
                : mc.method_1562() != null ? mc.method_1562().method_29091() : null;
        if (ra == null) return class_1799.field_8037;
        // Parsing the text and building the result share one try block, so malformed SNBT or a
        // failed build yields field_8037 instead of throwing.
        try {
            class_2487 tag = class_2522.method_10718(snbt);
            return class_1799.method_57359(ra, tag);
        } catch (Exception e) { return class_1799.field_8037; }
    }

    private static final Gson GSON = new Gson();

    private static final ClientGtsState INSTANCE = new ClientGtsState();
    public static ClientGtsState get() { return INSTANCE; }
    private ClientGtsState() {}

    // ================= datos de listing =================

    @Environment(EnvType.CLIENT)
    public record Row(String id, String type, String name, String species, int level,
                      String nature, String ability, String gender, boolean shiny, int ivTotal,
                      int[] ivs, int[] evs, String itemId, int quantity, long price, String priceFmt,
                      String expires, String seller, boolean own,
                      /** NBT de un ITEM. null si no aplica. */
                      String itemNbt,
                      /** Felicidad (filas POKEMON). 0 si no aplica. */
                      int friendship,
                      /** Entrenador original. null si se desconoce. */
                      String otName,
                      /** Tipo Tera (filas POKEMON). null si no tiene. */
                      String teraType,
                      /** NBT del item equipado (filas POKEMON). null si no tiene. */
                      String heldNbt,
                      /** Movimientos. */
                      String[] moves) {
        /**
         * Only the exact string "POKEMON" counts. parseRow defaults a missing type to "POKEMON",
         * so a row sent without a type is treated as a Pokémon row.
         */
        public boolean isPokemon() { return "POKEMON".equals(type); }
    }

    // ================= estado =================
    private final List<Row> rows = new ArrayList<>();
    /**
     * Both values hold whatever the server last reported; nothing here clamps them or checks one
     * against the other.
     */
    private int page = 0, maxPage = 0;
    private long total = 0;
    /**
     * toggleType clears this, but applyPage does not. After a refresh, selectedRow returns null if
     * the id is no longer on the page.
     */
    private String selectedId = null;

    // filtros activos
    private String type = "POKEMON";          // vista actual
    /**
     * Always null or a trimmed, non-blank string, because setSearch maps blank input to null.
     */
    private String search = null;
    private String sort = "NEWEST";
    private String nature = null;
    /**
     * Tri-state. cycleShiny walks null, TRUE, FALSE, then back to null; only a non-null value is
     * sent.
     */
    private Boolean shiny = null;             // null = cualquiera
    /**
     * Both null and "ANY" mean no filter, and toRequestJson omits the key in either case.
     */
    private String gender = null;             // ANY / MALE / FEMALE / GENDERLESS
    /**
     * The setters clamp negatives to zero, so setMinLevel(-5) stores 0, and a zero bound is left
     * out of the request.
     */
    private int minLevel = 0, maxLevel = 0;   // 0 = sin límite
    private long minPrice = 0, maxPrice = 0;  // 0 = sin límite
    /**
     * Six thresholds per array, sent in full as minIvs and minEvs on every request, even when all
     * are zero. The getters return these arrays themselves, so the UI edits them in place.
     */
    private final int[] minIvs = new int[6];
    private final int[] minEvs = new int[6];
    private String itemCategory = null;
    /**
     * setTera stores this lower-cased, so it matches the entries of TERA_TYPES that cycleTera
     * compares against.
     */
    private String teraFilter = null;          // tipo Tera: null=cualquiera, o "fire"... (filtra POKEMON)
    /**
     * The array order sets cycleTera's sequence. teraTypes hands out a clone, so callers cannot
     * change it.
     */
    private static final String[] TERA_TYPES = {"normal","fire","water","grass","electric","ice",
            "fighting","poison","ground","flying","psychic","bug","rock","ghost","dragon","dark","steel","fairy"};
    /** Castrado: null=cualquiera, true=castrado, false=fértil. */
    private Boolean castrated = null;

    /**
     * Filled only by applyMyOffers, which parses the same Row layout as a listing page.
     */
    private final List<Row> myOffers = new ArrayList<>();

    // ================= selector de depósito =================
    @Environment(EnvType.CLIENT)
    public record PartyEntry(int slot, String species, String name, int level,
                             String nature, String ability, String gender, boolean shiny, boolean tradeable,
                             // Datos para el preview.
                             int[] ivs, int[] evs, int friendship, String teraType, String heldNbt,
                             String[] moves, String otName) {}
    @Environment(EnvType.CLIENT)
    public record InvEntry(int slot, String itemId, String name, int count, String nbt) {}

    private final List<PartyEntry> party = new ArrayList<>();
    private final List<InvEntry> inventory = new ArrayList<>();
    /**
     * Deposit durations, with a fallback of 24, 72 and 168. applyDurations replaces the array only
     * when the server sends a non-empty array.
     */
    private int[] durations = {24, 72, 168};
    private int defaultDuration = 24;
    /**
     * beginLoadParty and beginLoadInventory raise these flags. The matching apply method lowers
     * its flag before parsing, so even a malformed reply ends the loading state.
     */
    private boolean loadingParty = false, loadingInventory = false;

    private String lastMessage = null;
    /**
     * Set to System.currentTimeMillis() each time setMessage runs.
     */
    private long lastMessageAt = 0L;

    // ================= applyers =================

    public void applyPage(String json) {
        // Cleared before parsing, so a failed payload leaves an empty or partly filled page rather
        // than the previous one.
        rows.clear();
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            page = getInt(root, "page", 0);
            maxPage = getInt(root, "maxPage", 0);
            total = root.has("total") ? root.get("total").getAsLong() : 0;
            // When the server omits type, the current view is kept, so the toggle state survives a
            // reply without that key.
            type = getStr(root, "type", type);
            if (root.has("rows")) {
                for (JsonElement el : root.getAsJsonArray("rows")) rows.add(parseRow(el.getAsJsonObject()));
            }
        } catch (Exception ignored) {}
    }

    public void applyMyOffers(String json) {
        myOffers.clear();
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root.has("rows")) {
                for (JsonElement el : root.getAsJsonArray("rows")) myOffers.add(parseRow(el.getAsJsonObject()));
            }
        } catch (Exception ignored) {}
    }

    public void applyParty(String json) {
        party.clear(); loadingParty = false;
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            applyDurations(root);
            if (root.has("party")) {
                for (JsonElement el : root.getAsJsonArray("party")) {
                    JsonObject o = el.getAsJsonObject();
                    party.add(new PartyEntry(getInt(o, "slot", 0), getStr(o, "species", ""), getStr(o, "name", "?"),
                            getInt(o, "level", 0), getStr(o, "nature", ""), getStr(o, "ability", ""),
                            getStr(o, "gender", ""), o.has("shiny") && o.get("shiny").getAsBoolean(),
                            !o.has("tradeable") || o.get("tradeable").getAsBoolean(),
                            parseStats(o, "ivs"), parseStats(o, "evs"), getInt(o, "friendship", 0),
                            getStr(o, "tera", null), getStr(o, "heldNbt", null), parseStrArray(o, "moves"),
                            getStr(o, "ot", null)));
                }
            }
        } catch (Exception ignored) {}
    }

    public void applyInventory(String json) {
        inventory.clear(); loadingInventory = false;
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            applyDurations(root);
            if (root.has("items")) {
                for (JsonElement el : root.getAsJsonArray("items")) {
                    JsonObject o = el.getAsJsonObject();
                    // A missing itemId becomes "minecraft:air", and a missing count becomes 1.
                    inventory.add(new InvEntry(getInt(o, "slot", 0), getStr(o, "itemId", "minecraft:air"),
                            getStr(o, "name", "?"), getInt(o, "count", 1), getStr(o, "nbt", null)));
                }
            }
        } catch (Exception ignored) {}
    }

    private void applyDurations(JsonObject root) {
        // Read on every call, so a reply without defaultDuration puts it back to 24, even after
        // the server sent another value earlier.
        defaultDuration = getInt(root, "defaultDuration", 24);
        if (root.has("durations") && root.get("durations").isJsonArray()) {
            JsonArray a = root.getAsJsonArray("durations");
            int[] d = new int[a.size()];
            for (int i = 0; i < a.size(); i++) d[i] = a.get(i).getAsInt();
            // An empty durations array is ignored, so the previous list stays; a list of [12, 48]
            // would replace it completely.
            if (d.length > 0) durations = d;
        }
    }

    /**
     * These getters return the live lists, not copies.
     */
    public List<PartyEntry> party() { return party; }
    public List<InvEntry> inventory() { return inventory; }
    public int[] durations() { return durations; }
    public int defaultDuration() { return defaultDuration; }
    /**
     * Empties the list and raises the flag; applyParty lowers it again when the reply is
     * processed.
     */
    public void beginLoadParty() { party.clear(); loadingParty = true; }
    public void beginLoadInventory() { inventory.clear(); loadingInventory = true; }
    public boolean loadingParty() { return loadingParty; }
    public boolean loadingInventory() { return loadingInventory; }
    public void setMessage(String msg) { lastMessage = msg; lastMessageAt = System.currentTimeMillis(); }

    private static Row parseRow(JsonObject o) {
        // Arguments follow the Row component order. The JSON keys nbt, ot and tera fill itemNbt,
        // otName and teraType. Defaults are type POKEMON, name "?", quantity 1, price 0, and null
        // for the optional NBT, OT and tera fields.
        return new Row(getStr(o, "id", ""), getStr(o, "type", "POKEMON"), getStr(o, "name", "?"),
                getStr(o, "species", ""), getInt(o, "level", 0), getStr(o, "nature", ""), getStr(o, "ability", ""),
                getStr(o, "gender", ""), o.has("shiny") && o.get("shiny").getAsBoolean(),
                getInt(o, "ivTotal", 0), parseStats(o, "ivs"), parseStats(o, "evs"),
                getStr(o, "itemId", null), getInt(o, "quantity", 1),
                o.has("price") ? o.get("price").getAsLong() : 0L, getStr(o, "priceFmt", ""),
                getStr(o, "expires", ""), getStr(o, "seller", ""),
                o.has("own") && o.get("own").getAsBoolean(), getStr(o, "nbt", null),
                getInt(o, "friendship", 0), getStr(o, "ot", null), getStr(o, "tera", null),
                getStr(o, "heldNbt", null), parseStrArray(o, "moves"));
    }

    private static String[] parseStrArray(JsonObject o, String key) {
        if (o.has(key) && o.get(key).isJsonArray()) {
            JsonArray a = o.getAsJsonArray(key);
            String[] r = new String[a.size()];
            for (int i = 0; i < a.size(); i++) r[i] = a.get(i).getAsString();
            return r;
        }
        // Returns an empty array, never null, when the key is missing or holds something other
        // than an array.
        return new String[0];
    }

    /** JSON de la query actual (sale al servidor). */
    public String toRequestJson(int requestPage) {
        // page, type, sort and both stat arrays are always written; every other filter appears
        // only when active. For example, minLevel 0 with maxLevel 50 sends maxLevel but no
        // minLevel.
        JsonObject o = new JsonObject();
        o.addProperty("page", requestPage);
        o.addProperty("type", type);
        o.addProperty("sort", sort);
        if (search != null && !search.isEmpty()) o.addProperty("search", search);
        if (nature != null) o.addProperty("nature", nature);
        if (shiny != null) o.addProperty("shiny", shiny);
        if (gender != null && !gender.equals("ANY")) o.addProperty("gender", gender);
        if (minLevel > 0) o.addProperty("minLevel", minLevel);
        if (maxLevel > 0) o.addProperty("maxLevel", maxLevel);
        if (minPrice > 0) o.addProperty("minPrice", minPrice);
        if (maxPrice > 0) o.addProperty("maxPrice", maxPrice);
        if (itemCategory != null) o.addProperty("itemCategory", itemCategory);
        if (teraFilter != null) o.addProperty("tera", teraFilter);
        // The castrated filter goes out under the key "castrado".
        if (castrated != null) o.addProperty("castrado", castrated);
        JsonArray ivs = new JsonArray(); for (int v : minIvs) ivs.add(v); o.add("minIvs", ivs);
        JsonArray evs = new JsonArray(); for (int v : minEvs) evs.add(v); o.add("minEvs", evs);
        return GSON.toJson(o);
    }

    /**
     * Always returns six slots. A shorter array leaves trailing zeros, and extra entries are
     * ignored: [31, 31] gives [31, 31, 0, 0, 0, 0].
     */
    private static int[] parseStats(JsonObject o, String key) {
        int[] r = new int[6];
        if (o.has(key) && o.get(key).isJsonArray()) {
            JsonArray a = o.getAsJsonArray(key);
            for (int i = 0; i < 6 && i < a.size(); i++) r[i] = a.get(i).getAsInt();
        }
        return r;
    }

    /**
     * A JSON null counts as a missing key and yields the default. A value of the wrong kind still
     * throws and aborts the surrounding apply method.
     */
    private static int getInt(JsonObject o, String k, int def) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def; }
    private static String getStr(JsonObject o, String k, String def) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def; }

    // ================= getters / setters UI =================
    public List<Row> rows() { return rows; }
    public List<Row> myOffers() { return myOffers; }
    public int page() { return page; }
    public int maxPage() { return maxPage; }
    public long total() { return total; }
    public String type() { return type; }
    public void setType(String t) { type = t; }
    /**
     * "POKEMON" switches to "ITEM", and any other value switches to "POKEMON". Either way the
     * selection is cleared.
     */
    public void toggleType() { type = "POKEMON".equals(type) ? "ITEM" : "POKEMON"; selectedId = null; }
    public String sort() { return sort; }
    public void cycleSort() {
        // Cycles NEWEST, OLDEST, PRICE_ASC, PRICE_DESC, then back to NEWEST; an unknown value also
        // restarts at NEWEST.
        sort = switch (sort) { case "NEWEST" -> "OLDEST"; case "OLDEST" -> "PRICE_ASC"; case "PRICE_ASC" -> "PRICE_DESC"; default -> "NEWEST"; };
    }
    public String search() { return search; }
    public void setSearch(String s) { search = s == null || s.isBlank() ? null : s.trim(); }
    public String selectedId() { return selectedId; }
    public void setSelectedId(String id) { selectedId = id; }
    /**
     * Linear search of the current page only; returns null when nothing is selected or the id is
     * not on this page.
     */
    public Row selectedRow() { if (selectedId == null) return null; for (Row r : rows) if (r.id().equals(selectedId)) return r; return null; }
    public String lastMessage() { return lastMessage; }
    public long lastMessageAt() { return lastMessageAt; }

    public void setNature(String n) { nature = n; }
    public String nature() { return nature; }
    public void cycleShiny() { shiny = shiny == null ? Boolean.TRUE : shiny ? Boolean.FALSE : null; }
    public Boolean shiny() { return shiny; }
    /**
     * A null gender is handled as ANY, so the first press gives MALE; GENDERLESS or an unknown
     * value returns to ANY.
     */
    public void cycleGender() { gender = switch (gender == null ? "ANY" : gender) { case "ANY" -> "MALE"; case "MALE" -> "FEMALE"; case "FEMALE" -> "GENDERLESS"; default -> "ANY"; }; }
    public String gender() { return gender; }
    public String tera() { return teraFilter; }
    public static String[] teraTypes() { return TERA_TYPES.clone(); }
    /**
     * Null or empty input clears the filter; any other input is stored lower-cased.
     */
    public void setTera(String t) { teraFilter = (t == null || t.isEmpty()) ? null : t.toLowerCase(); }
    /**
     * Walks TERA_TYPES in order: null goes to normal, normal to fire, and so on until fairy goes
     * to null. A value not in the list, which setTera can store, also resets to null.
     */
    public void cycleTera() {
        if (teraFilter == null) { teraFilter = TERA_TYPES[0]; return; }
        for (int i = 0; i < TERA_TYPES.length; i++) if (TERA_TYPES[i].equals(teraFilter)) { teraFilter = (i + 1 < TERA_TYPES.length) ? TERA_TYPES[i + 1] : null; return; }
        teraFilter = null;
    }
    public Boolean castrated() { return castrated; }
    public void cycleCastrated() { castrated = castrated == null ? Boolean.TRUE : castrated ? Boolean.FALSE : null; }
    /**
     * Each bound setter clamps negatives to zero, which disables that bound in the request.
     */
    public void setMinLevel(int v) { minLevel = Math.max(0, v); }
    public int minLevel() { return minLevel; }
    public void setMaxLevel(int v) { maxLevel = Math.max(0, v); }
    public int maxLevel() { return maxLevel; }
    public void setMinPrice(long v) { minPrice = Math.max(0, v); }
    public long minPrice() { return minPrice; }
    public void setMaxPrice(long v) { maxPrice = Math.max(0, v); }
    public long maxPrice() { return maxPrice; }
    public int[] minIvs() { return minIvs; }
    public int[] minEvs() { return minEvs; }

    /**
     * Resets the sort and every filter, but leaves type, the page, the selection and the loaded
     * rows as they are.
     */
    public void resetFilters() {
        search = null; nature = null; shiny = null; gender = null;
        minLevel = 0; maxLevel = 0; minPrice = 0; maxPrice = 0;
        Arrays.fill(minIvs, 0); Arrays.fill(minEvs, 0);
        itemCategory = null; sort = "NEWEST"; teraFilter = null; castrated = null;
    }
}
