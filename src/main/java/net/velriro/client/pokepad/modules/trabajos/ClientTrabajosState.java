/*
 * Keeps the client's latest snapshot of job cards in one shared instance. applyJson parses a root
 * object's "jobs" array through parseList and getString into JobCard records and sets hasData. A
 * missing array or any parse error calls clear instead. Both fields are volatile and each is
 * replaced as a whole reference rather than changed in place.
 */
package net.velriro.client.pokepad.modules.trabajos;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ClientTrabajosState {

    private static final ClientTrabajosState INSTANCE = new ClientTrabajosState();
    private static final Gson GSON = new Gson();
    // Se limpia con el resto del estado del PokePad al entrar/salir de un servidor.
    static { net.velriro.client.pokepad.state.PokePadStateRegistry.register(() -> get().clear()); }

    @Environment(EnvType.CLIENT)
    public record JobCard(String id, String name, String itemId, String description,
                           int level, double experience, int maxLevel, int xpForNext, boolean active) {
        /**
         * parseList defaults xpForNext to -1, so a card that arrives without that key counts as
         * max level.
         */
        public boolean isMaxLevel() { return xpForNext < 0; }
    }

    private volatile boolean hasData = false;
    private volatile List<JobCard> jobs = List.of();

    private ClientTrabajosState() {}

    public static ClientTrabajosState get() { return INSTANCE; }

    public void applyJson(String json) {
        // Malformed JSON, a "jobs" value that is not an array, or an element that is not an object
        // all throw into the catch, which resets the state.
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // A root without "jobs" clears the state rather than keeping the previous list.
            if (root == null || !root.has("jobs")) { clear(); return; }
            this.jobs = parseList(root.getAsJsonArray("jobs"));
            this.hasData = true;
        } catch (Exception e) { clear(); }
    }

    public void clear() { hasData = false; jobs = List.of(); }

    public boolean hasData() { return hasData; }
    public List<JobCard> jobs() { return jobs; }

    public JobCard activeJob() {
        // Returns the first active card in list order, or null when none is active.
        for (JobCard j : jobs) if (j.active()) return j;
        return null;
    }

    private static List<JobCard> parseList(JsonArray arr) {
        List<JobCard> out = new ArrayList<>();
        if (arr == null) return out;
        for (int i = 0; i < arr.size(); i++) {
            JsonObject o = arr.get(i).getAsJsonObject();
            // Missing numeric keys default to level 1, experience 0, maxLevel 1 and xpForNext -1,
            // and a missing "active" key means false.
            out.add(new JobCard(
                    getString(o, "id"),
                    getString(o, "name"),
                    getString(o, "item"),
                    getString(o, "description"),
                    o.has("level") ? o.get("level").getAsInt() : 1,
                    o.has("experience") ? o.get("experience").getAsDouble() : 0,
                    o.has("maxLevel") ? o.get("maxLevel").getAsInt() : 1,
                    o.has("xpForNext") ? o.get("xpForNext").getAsInt() : -1,
                    o.has("active") && o.get("active").getAsBoolean()
            ));
        }
        return out;
    }

    private static String getString(JsonObject o, String key) {
        // A key that is absent or holds JSON null yields an empty string instead of throwing.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
