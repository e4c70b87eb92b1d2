/*
 * Counts GTS purchases: onGtsBought returns 1 per purchase, or only for one purchase kind when
 * "kind" is set, and that kind round-trips through JSON.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/** Compra completada en el GTS. */
public final class GtsBuyTask extends QuestTask {

    /** Tipo de compra o null = cualquiera. */
    private String kind;

    /** Para fromJson. */
    public GtsBuyTask() {
        super(QuestTaskType.GTS_BUY, 1);
    }

    public GtsBuyTask(String kind, int required) {
        super(QuestTaskType.GTS_BUY, required);
        // Lowercased here only, so kinds loaded from JSON keep their case; matching ignores case
        // anyway, so only what toJson writes differs.
        this.kind = (kind == null || kind.isBlank()) ? null : kind.toLowerCase();
    }

    @Override
    public int onGtsBought(String boughtKind) {
        // With a kind set, a null boughtKind never matches and yields 0.
        if (kind != null && !kind.equalsIgnoreCase(boughtKind)) return 0;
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
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        this.kind = json.has("kind") ? json.get("kind").getAsString() : null;
    }

    public String getKind() { return kind; }
}
