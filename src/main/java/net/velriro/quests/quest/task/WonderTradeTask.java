/*
 * Counts wonder trades for a quest: each trade adds one progress point. required is the only value
 * saved to JSON and defaults to 1.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/** Tarea: realizar X wonder trades. */
public final class WonderTradeTask extends QuestTask {

    public WonderTradeTask() { super(QuestTaskType.WONDERTRADE, 1); }

    public WonderTradeTask(int required) { super(QuestTaskType.WONDERTRADE, required); }

    /**
     * Returns an increment of 1 for each reported wonder trade, not a running total.
     */
    @Override public int onWonderTrade() { return 1; }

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
