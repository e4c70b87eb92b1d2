/*
 * Counts player kills for a quest: each kill adds one progress point. required is the only value
 * saved to JSON and defaults to 1.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/** Tarea: matar a X jugadores (PvP). */
public final class PvpKillTask extends QuestTask {

    public PvpKillTask() { super(QuestTaskType.PVP_KILL, 1); }

    public PvpKillTask(int required) { super(QuestTaskType.PVP_KILL, required); }

    /**
     * Returns an increment of 1 for each reported kill, not a total.
     */
    @Override public int onPvpKill() { return 1; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
    }
}
