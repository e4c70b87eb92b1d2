/*
 * Keeps the client's copy of daycare data pushed by the server as JSON messages. applyJson parses
 * each message and uses its "kind" field to replace one part: the slot list, the breeding quote,
 * the tooltip map, the PC store id or the last action result. A message that fails to parse or
 * convert is dropped whole, and the earlier state stays. Fields are volatile and are replaced with
 * immutable copies, so readers see either the old or the new value. The store id and result are
 * handed out once through the consume methods. Breed and collect pending marks are set locally and
 * expire after ten seconds.
 */
package net.velriro.client.pokepad.modules.guarderia;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.velriro.client.pokepad.state.PokePadStateRegistry;

/** Snapshot cliente de la guarderia: slots, cotizacion, tooltips y ultimo resultado recibidos del servidor. */
public final class ClientGuarderiaState {
    /**
     * Any unknown or missing state string from the server becomes LOCKED through parseState.
     */
    public enum SlotState { FREE, BREEDING, EGG_READY, BUYABLE, LOCKED }

    /**
     * Built by applySlots, where missing strings default to "" and missing numbers to zero.
     */
    public record SlotView(int index, SlotState state, String parent1, String parent2,
                           double progress, long remaining, String species,
                           int cost, String currencyLabel, String permission) {}

    public record Quote(UUID male, UUID female, String gender, boolean compatible, boolean unavailable,
                        String species, Map<String, String> ivs, String nature, String ability,
                        boolean genderLocked, int duration, long genderCost, String currencyLabel) {
        /**
         * True only when the quote has a male, a female and a gender and all three equal the
         * arguments, so a quote with a null parent never matches, even for null arguments.
         */
        public boolean matches(UUID m, UUID f, String g) {
            return male != null && female != null && male.equals(m) && female.equals(f)
                    && gender != null && gender.equals(g);
        }
    }

    public record ActionResult(String action, boolean ok, String status, String message) {}

    /**
     * The static block registers a reset callback with PokePadStateRegistry that calls clear() on
     * this single instance.
     */
    private static final ClientGuarderiaState INSTANCE = new ClientGuarderiaState();

    static { PokePadStateRegistry.register(() -> get().clear()); }

    public static ClientGuarderiaState get() {
        return INSTANCE;
    }

    /**
     * Stays true unless a slots message carries "available": false.
     */
    private volatile boolean available = true;
    /**
     * Becomes true on the first slots message, even one with an empty array, so "nothing received
     * yet" can be told apart from "no slots".
     */
    private volatile boolean hasSlots = false;
    private volatile List<SlotView> slots = List.of();
    private volatile int breedingSeconds = 0;
    private volatile Quote quote;
    private volatile UUID pcStoreId;
    private volatile ActionResult lastResult;
    /**
     * Holds a SlotView.index value, not a position in the slots list.
     */
    private volatile int selectedSlot = 0;
    /**
     * Null means nothing is pending; breedPendingAt records when the mark was set.
     */
    private volatile Set<Integer> breedPending;
    private volatile long breedPendingAt = 0L;
    /**
     * The collect mark uses this same ten-second lifetime.
     */
    private static final long BREED_PENDING_TTL_MS = 10_000L;
    /**
     * -1 means no collect is pending, and only one slot can be pending at a time.
     */
    private volatile int collectPending = -1;
    private volatile long collectPendingAt = 0L;
    private volatile Map<String, Object> tooltips = Map.of();

    private ClientGuarderiaState() {}

    public boolean available() { return available; }
    public boolean hasSlots() { return hasSlots; }
    public List<SlotView> slots() { return slots; }
    public int breedingSeconds() { return breedingSeconds; }
    public Quote quote() { return quote; }
    public boolean hasTooltips() { return !tooltips.isEmpty(); }
    public Object tooltip(String key) { return tooltips.get(key); }
    public int selectedSlot() { return selectedSlot; }

    public void selectSlot(int index) { this.selectedSlot = index; }

    /**
     * Reads slots once into a local, so a concurrent replacement cannot mix two lists. If no slot
     * has the selected index, it falls back to the first slot and stores its index. For example,
     * with slot indexes 0 to 2 and a selection of 5, it returns slot 0 and sets the selection to
     * 0.
     */
    public SlotView selectedSlotView() {
        List<SlotView> current = slots;
        if (current.isEmpty()) return null;
        for (SlotView s : current) {
            if (s.index() == selectedSlot) return s;
        }
        SlotView first = current.get(0);
        this.selectedSlot = first.index();
        return first;
    }

    /** Marca los huecos ocupados como pendientes de cria; la marca caduca tras BREED_PENDING_TTL_MS. */
    public void markBreedPending(Set<Integer> occupied) {
        // Set.copyOf throws on a null set or null elements, and it drops the link to the caller's
        // set.
        this.breedPending = Set.copyOf(occupied);
        this.breedPendingAt = System.currentTimeMillis();
    }

    public Set<Integer> breedPending() {
        Set<Integer> pending = breedPending;
        if (pending == null) return null;
        // Expiry is checked lazily on read: a mark set at time t is still returned at t+10000 ms,
        // but at t+10001 ms it is cleared and null is returned.
        if (System.currentTimeMillis() - breedPendingAt > BREED_PENDING_TTL_MS) {
            breedPending = null;
            return null;
        }
        return pending;
    }

    public void clearBreedPending() { this.breedPending = null; }

    /** Marca el hueco como pendiente de recogida; la marca caduca tras BREED_PENDING_TTL_MS. */
    public void markCollectPending(int index) {
        this.collectPending = index;
        this.collectPendingAt = System.currentTimeMillis();
    }

    public boolean collectPending(int index) {
        // Marking another index replaces the earlier mark, so only the latest index reports true.
        if (collectPending != index) return false;
        if (System.currentTimeMillis() - collectPendingAt > BREED_PENDING_TTL_MS) {
            collectPending = -1;
            return false;
        }
        return true;
    }

    public void clearCollectPending() { this.collectPending = -1; }

    /** Descarta la cotizacion vigente. */
    public void clearQuote() { this.quote = null; }

    /** Entrega el storeId del PC y lo borra (consumir-al-leer). */
    public UUID consumePcStoreId() {
        // Read and clear, so each id is handed out once.
        UUID id = pcStoreId;
        pcStoreId = null;
        return id;
    }

    public ActionResult consumeResult() {
        ActionResult r = lastResult;
        lastResult = null;
        return r;
    }

    public void applyJson(String json) {
        try {
            // A body that is not a JSON object throws here, and the catch at the end drops the
            // message.
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            switch (optString(o, "kind", "")) {
                case "slots" -> applySlots(o);
                case "quote" -> applyQuote(o);
                // A pcReady message with a missing or malformed storeId stores null, which
                // overwrites any id not yet consumed.
                case "pcReady" -> pcStoreId = parseUuid(optString(o, "storeId", null));
                case "tooltips" -> applyTooltips(o);
                // ok is false unless the field is present and true, and message stays null when it
                // is absent.
                case "result" -> lastResult = new ActionResult(
                        optString(o, "action", ""),
                        o.has("ok") && o.get("ok").getAsBoolean(),
                        optString(o, "status", ""),
                        optString(o, "message", null));
                // Unknown or missing kinds change nothing.
                default -> { }
            }
        } catch (Exception ignored) { }
    }

    private void applySlots(JsonObject o) {
        available = !o.has("available") || o.get("available").getAsBoolean();
        breedingSeconds = optInt(o, "breedingSeconds", 0);
        List<SlotView> parsed = new ArrayList<>();
        // A missing "slots" member yields null, and the slot list is then replaced with an empty
        // one.
        JsonArray arr = o.getAsJsonArray("slots");
        if (arr != null) {
            for (JsonElement el : arr) {
                if (!el.isJsonObject()) continue;
                JsonObject s = el.getAsJsonObject();
                parsed.add(new SlotView(
                        optInt(s, "index", parsed.size()),
                        parseState(optString(s, "state", "LOCKED")),
                        optString(s, "parent1", ""),
                        optString(s, "parent2", ""),
                        s.has("progress") ? s.get("progress").getAsDouble() : 0.0D,
                        s.has("remaining") ? s.get("remaining").getAsLong() : 0L,
                        optString(s, "species", ""),
                        optInt(s, "cost", 0),
                        optString(s, "currencyLabel", ""),
                        optString(s, "permission", "")));
            }
        }
        // Swapped in as one immutable list after the loop, so readers never see a partly filled
        // list.
        slots = List.copyOf(parsed);
        hasSlots = true;
    }

    private void applyTooltips(JsonObject o) {
        JsonObject entries = o.getAsJsonObject("entries");
        // Without an "entries" object, the previous tooltips are kept.
        if (entries == null) return;
        Map<String, Object> parsed = new LinkedHashMap<>();
        for (String key : entries.keySet()) {
            JsonElement el = entries.get(key);
            if (el == null || el.isJsonNull()) continue;
            // Array entries become immutable lists of lines with JSON nulls skipped, primitives
            // become strings, and nested objects are ignored.
            if (el.isJsonArray()) {
                List<String> lines = new ArrayList<>();
                for (JsonElement line : el.getAsJsonArray()) {
                    if (line != null && !line.isJsonNull()) lines.add(line.getAsString());
                }
                parsed.put(key, List.copyOf(lines));
            } else if (el.isJsonPrimitive()) {
                parsed.put(key, el.getAsString());
            }
        }
        tooltips = Map.copyOf(parsed);
    }

    private void applyQuote(JsonObject o) {
        Map<String, String> ivs = new LinkedHashMap<>();
        JsonObject ivObj = o.getAsJsonObject("ivs");
        if (ivObj != null) {
            for (String k : ivObj.keySet()) {
                // A JSON null IV value throws, which drops the whole message and keeps the
                // previous quote.
                ivs.put(k, ivObj.get(k).getAsString());
            }
        }
        // Replaces any earlier quote. The gender defaults to "RANDOM", and the currency label is
        // read from "genderCurrencyLabel".
        quote = new Quote(
                parseUuid(optString(o, "male", null)),
                parseUuid(optString(o, "female", null)),
                optString(o, "gender", "RANDOM"),
                o.has("compatible") && o.get("compatible").getAsBoolean(),
                o.has("unavailable") && o.get("unavailable").getAsBoolean(),
                optString(o, "species", ""),
                Map.copyOf(ivs),
                optString(o, "nature", ""),
                optString(o, "ability", ""),
                o.has("genderLocked") && o.get("genderLocked").getAsBoolean(),
                optInt(o, "duration", 0),
                optLong(o, "genderCost", 0),
                optString(o, "genderCurrencyLabel", ""));
    }

    /**
     * Restores every field to its initial value, including the empty tooltip map and -1 for the
     * collect mark.
     */
    public void clear() {
        available = true;
        hasSlots = false;
        slots = List.of();
        breedingSeconds = 0;
        quote = null;
        pcStoreId = null;
        lastResult = null;
        selectedSlot = 0;
        breedPending = null;
        breedPendingAt = 0L;
        collectPending = -1;
        collectPendingAt = 0L;
        tooltips = Map.of();
    }

    private static SlotState parseState(String raw) {
        // A null or unknown name both fall back to LOCKED.
        try { return SlotState.valueOf(raw); } catch (Exception e) { return SlotState.LOCKED; }
    }

    private static UUID parseUuid(String raw) {
        if (raw == null) return null;
        // A malformed UUID text yields null instead of an exception.
        try { return UUID.fromString(raw); } catch (Exception e) { return null; }
    }

    private static String optString(JsonObject o, String k, String def) {
        // A JSON null is treated like a missing key. The opt helpers still throw on values that
        // cannot convert, such as an object where text is expected, and that drops the message.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    private static int optInt(JsonObject o, String k, int def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
    }

    private static long optLong(JsonObject o, String k, long def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : def;
    }
}
