/*
 * Counts sales for a quest: each sale adds one progress point when its kind matches the configured
 * kind, or any sale counts when no kind is set. The kind and the required count are saved to and
 * read from JSON under the keys "kind" and "required".
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea: vender en el GTS. Progreso = ventas registradas; {@code kind} restringe si se especifica.
 */
public final class GtsSellTask extends QuestTask {

    private String kind; // null = cualquiera

    public GtsSellTask() { super(QuestTaskType.GTS_SELL, 1); }

    public GtsSellTask(String kind, int required) {
        super(QuestTaskType.GTS_SELL, required);
        // A null or blank kind means no filter. Otherwise the kind is stored lowercased, though
        // onGtsSold compares without regard to case anyway.
        this.kind = (kind == null || kind.isBlank()) ? null : kind.toLowerCase();
    }

    @Override
    public int onGtsSold(String soldKind) {
        // Returns an increment, not a total: 0 for a sale of another kind, otherwise 1. When a
        // filter is set, equalsIgnoreCase returns false for a null soldKind, so the result is 0.
        if (kind != null && !kind.equalsIgnoreCase(soldKind)) return 0;
        return 1;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        if (kind != null) obj.addProperty("kind", kind);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        // A missing required defaults to 1, and a missing kind leaves the task unfiltered.
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        this.kind = json.has("kind") ? json.get("kind").getAsString() : null;
    }

    public String getKind() { return kind; }
}
