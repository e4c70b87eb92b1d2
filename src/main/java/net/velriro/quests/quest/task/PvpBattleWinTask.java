/*
 * Counts PvP battle wins for a quest: each win adds one progress point. required is the only value
 * saved to JSON and defaults to 1.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/** Tarea: ganar X combates PvP. */
public final class PvpBattleWinTask extends QuestTask {

    public PvpBattleWinTask() { super(QuestTaskType.PVP_BATTLE_WIN, 1); }

    public PvpBattleWinTask(int required) { super(QuestTaskType.PVP_BATTLE_WIN, required); }

    /**
     * Returns an increment of 1 for each reported win, not a total.
     */
    @Override public int onPvpBattleWin() { return 1; }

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
