/*
 * Holds only the number of catches needed for a CATCH_TYPES task, saved and loaded under the
 * "required" key; it overrides none of QuestTask's event hooks, so each of them returns 0 for it.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/** Captura de N Pokemon de tipos distintos. */
public final class CatchTypesTask extends QuestTask {

    /** Para fromJson. */
    public CatchTypesTask() {
        super(QuestTaskType.CATCH_TYPES, 1);
    }

    public CatchTypesTask(int required) {
        super(QuestTaskType.CATCH_TYPES, required);
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        // A missing "required" key falls back to 1, matching the no-argument constructor.
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
    }
}
