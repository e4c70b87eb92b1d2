/*
 * Keeps the client's single copy of the bingo card. The network receivers feed setAllowed and
 * applyJson, which rebuild the cell, line and reward collections from server JSON and derive a
 * list order, while screens read them through the getters. Each update swaps whole field
 * references rather than editing collections in place, and the fields are volatile so a reading
 * thread sees the latest references. A failed or card-less update still sets hasData, which keeps
 * "no answer yet" apart from "answered, no card".
 */
package net.velriro.client.bingo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.velriro.bingo.model.BingoDifficulty;
import net.velriro.client.pokepad.state.PokePadStateRegistry;
import net.velriro.client.pokepad.text.LegacyColorUtil;
import net.minecraft.class_2561;

/**
 * Estado cliente del Bingo. Singleton.
 */
public final class ClientBingoState {
    private static final ClientBingoState INSTANCE = new ClientBingoState();
    public static ClientBingoState get() { return INSTANCE; }

    private static final Gson GSON = new Gson();

    /**
     * An objective counts as done once progress reaches required, and parsing defaults required to
     * 1, so an objective without it needs one unit of progress.
     */
    public record Objective(String desc, class_2561 descFmt, int progress, int required) {
        public boolean isDone() { return progress >= required; }
    }

    public record Cell(String missionId, String title, class_2561 titleFmt,
                       String description, class_2561 descriptionFmt, String icon,
                       int customModelData, BingoDifficulty difficulty, boolean completed,
                       boolean anyObjective, boolean free, List<Objective> objectives) {
        /** {@code [completado, total]} de la celda. */
        public int[] resumenProgreso() {
            // An empty objective list falls through to the counting branch and yields [0, 0]. A
            // single objective reports its raw progress capped at required, so progress 7 of 5
            // gives [5, 5].
            if (objectives.size() == 1) {
                // Un solo objetivo: su propio progreso, acotado a lo requerido.
                Objective only = objectives.get(0);
                return new int[]{Math.min(only.progress(), only.required()), only.required()};
            }
            // Varios objetivos: cuántos están hechos.
            int done = 0;
            for (Objective objective : objectives) {
                if (objective.isDone()) done++;
            }
            return new int[]{done, objectives.size()};
        }
    }

    /**
     * Recompensa por hito. {@code unlocked} = ya alcanzada; {@code claimed} = ya reclamada.
     */
    public record Reward(int hito, int lines, boolean unlocked, boolean claimed, String icon,
                         int customModelData, String label) {
        public boolean isClaimable() { return unlocked && !claimed; }
    }

    private volatile boolean allowed = false;
    private volatile boolean hasData = false;
    private volatile boolean hasCard = false;
    private volatile boolean full = false;
    private volatile List<Cell> cells = List.of();
    private volatile Set<String> completedLines = Set.of();
    private volatile List<Reward> rewards = List.of();
    /**
     * Índices de las celdas en orden de lista: barajado estable (misma card → mismo orden)
     * y al final las ya cumplidas. La celda libre no se incluye.
     */
    private volatile int[] listOrder = new int[0];

    static {
        // Runs once when the class loads and registers a hook with PokePadStateRegistry that calls
        // clear on the singleton.
        PokePadStateRegistry.register(() -> ClientBingoState.get().clear());
    }
    private ClientBingoState() {}

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
        // Revoking access also drops any card already held.
        if (!allowed) clearCard();
    }

    public boolean isAllowed() { return allowed; }

    public void applyJson(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // A null root, or a missing or false hasCard, means there is no card. The card is
            // cleared, but hasData turns true to record that the server answered.
            if (root == null || !root.has("hasCard") || !root.get("hasCard").getAsBoolean()) {
                clearCard();
                hasData = true;
                return;
            }
            // A missing cells, lines or rewards array gives an empty collection, and a missing
            // full gives false, so partial JSON still produces a card.
            cells = parseCells(root.getAsJsonArray("cells"));
            full = root.has("full") && root.get("full").getAsBoolean();
            completedLines = parseLines(root.getAsJsonArray("lines"));
            rewards = parseRewards(root.has("rewards") ? root.getAsJsonArray("rewards") : null);
            listOrder = buildListOrder(cells);
            // hasCard and hasData are set last, after all collections and the order are in place.
            hasCard = true;
            hasData = true;
        } catch (Exception ex) {
            clearCard();
            hasData = true;
        }
    }

    public void clear() {
        allowed = false;
        clearCard();
    }

    private void clearCard() {
        // Unlike the card-less branches of applyJson, this also resets hasData, so screens go back
        // to having no answer.
        hasData = false;
        hasCard = false;
        full = false;
        cells = List.of();
        completedLines = Set.of();
        rewards = List.of();
        listOrder = new int[0];
    }

    public boolean hasData() { return hasData; }
    public boolean hasCard() { return hasCard; }
    public boolean isFull() { return full; }
    public List<Cell> cells() { return cells; }
    public Set<String> completedLines() { return completedLines; }
    public List<Reward> rewards() { return rewards; }
    public int[] listOrder() { return listOrder; }

    /** Número de misiones completadas (la celda libre no cuenta). */
    public int completedCount() {
        int n = 0;
        for (Cell c : cells) if (c.completed() && !c.free()) n++;
        return n;
    }

    private static List<Cell> parseCells(JsonArray arr) {
        // Each element must be a JSON object, otherwise getAsJsonObject throws and applyJson falls
        // back to an empty card. Titles and descriptions keep both their raw and colour-parsed
        // forms.
        List<Cell> list = new ArrayList<>(25);
        if (arr == null) return list;
        for (int i = 0; i < arr.size(); i++) {
            JsonObject o = arr.get(i).getAsJsonObject();
            String title = getString(o, "title");
            String desc = getString(o, "description");
            list.add(new Cell(
                    getString(o, "missionId"),
                    title,
                    formatear(title),
                    desc,
                    formatear(desc),
                    getString(o, "icon"),
                    getInt(o, "customModelData"),
                    parseDifficulty(getString(o, "difficulty")),
                    o.has("completed") && o.get("completed").getAsBoolean(),
                    o.has("anyObjective") && o.get("anyObjective").getAsBoolean(),
                    o.has("free") && o.get("free").getAsBoolean(),
                    parseObjectives(o.has("objectives") ? o.getAsJsonArray("objectives") : null)
            ));
        }
        return list;
    }

    private static List<Reward> parseRewards(JsonArray arr) {
        List<Reward> list = new ArrayList<>();
        if (arr == null) return list;
        for (int i = 0; i < arr.size(); i++) {
            JsonObject o = arr.get(i).getAsJsonObject();
            list.add(new Reward(
                    getInt(o, "hito"),
                    getInt(o, "lines"),
                    o.has("unlocked") && o.get("unlocked").getAsBoolean(),
                    o.has("claimed") && o.get("claimed").getAsBoolean(),
                    getString(o, "icon"),
                    getInt(o, "customModelData"),
                    getString(o, "label")
            ));
        }
        return list;
    }

    /**
     * Orden de lectura barajado y estable por card; al final las ya cumplidas. Se excluye
     * la celda libre.
     */
    private static int[] buildListOrder(List<Cell> cells) {
        // Example: four cells where index 2 is free and index 0 is completed, shuffled as [3, 0,
        // 2, 1]. The first pass keeps the pending cells 3 and 1, and the second appends 0, giving
        // [3, 1, 0].
        int[] barajado = shuffledIndices(cells);
        int misiones = 0;
        for (Cell c : cells) if (!c.free()) misiones++;
        int[] order = new int[misiones];
        int k = 0;
        for (int idx : barajado) {
            Cell c = cells.get(idx);
            if (!c.free() && !c.completed()) order[k++] = idx;
        }
        for (int idx : barajado) {
            Cell c = cells.get(idx);
            if (!c.free() && c.completed()) order[k++] = idx;
        }
        return order;
    }

    private static int[] shuffledIndices(List<Cell> cells) {
        // The seed is the string hash of all mission ids, each followed by a NUL, so the same ids
        // in the same order always shuffle alike. The separator also keeps ids such as "ab","c"
        // and "a","bc" apart.
        StringBuilder semilla = new StringBuilder();
        for (Cell c : cells) semilla.append(c.missionId()).append('\0');
        int[] idx = new int[cells.size()];
        for (int i = 0; i < idx.length; i++) idx[i] = i;
        Random rng = new Random(semilla.toString().hashCode());
        for (int i = idx.length - 1; i > 0; i--) {
            int j = rng.nextInt(i + 1);
            int t = idx[i]; idx[i] = idx[j]; idx[j] = t;
        }
        return idx;
    }

    private static List<Objective> parseObjectives(JsonArray arr) {
        List<Objective> out = new ArrayList<>();
        if (arr == null) return out;
        for (int i = 0; i < arr.size(); i++) {
            JsonObject o = arr.get(i).getAsJsonObject();
            String desc = getString(o, "desc");
            out.add(new Objective(desc, formatear(desc),
                    o.has("progress") ? o.get("progress").getAsInt() : 0,
                    o.has("required") ? o.get("required").getAsInt() : 1));
        }
        return out;
    }

    /**
     * Convierte un texto con c&oacute;digos de color legacy en un componente coloreado;
     * vac&iacute;o si no hay texto.
     */
    private static class_2561 formatear(String texto) {
        // A null or empty string gives an empty component instead of going through the colour
        // parser.
        if (texto == null || texto.isEmpty()) return class_2561.method_43473();
        return LegacyColorUtil.parse(texto);
    }

    private static Set<String> parseLines(JsonArray arr) {
        if (arr == null) return Set.of();
        List<String> tmp = new ArrayList<>(arr.size());
        for (int i = 0; i < arr.size(); i++) tmp.add(arr.get(i).getAsString());
        return Set.copyOf(tmp);
    }

    private static BingoDifficulty parseDifficulty(String raw) {
        // An empty, unknown or wrongly cased name makes valueOf throw, so such cells fall back to
        // FACIL.
        try { return BingoDifficulty.valueOf(raw); } catch (Exception e) { return BingoDifficulty.FACIL; }
    }

    private static String getString(JsonObject o, String key) {
        // Absent keys and JSON nulls read as an empty string, so the Cell text fields are never
        // null.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int getInt(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) return 0;
        // A value that is missing, null or not a number reads as 0; for example, customModelData
        // "abc" gives 0.
        try { return o.get(key).getAsInt(); } catch (Exception e) { return 0; }
    }
}
