/*
 * Stores the required count for an EVOLVE_FULL_LINE task and publishes SALTOS_POR_LINEA as a
 * shared constant; it overrides no QuestTask hook, so onEvolution returns 0 for it.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/** Evolucionar líneas evolutivas completas. */
public final class EvolveFullLineTask extends QuestTask {

    /** Saltos de especie para completar una línea de tres. */
    public static final int SALTOS_POR_LINEA = 2;

    /** Para fromJson. */
    public EvolveFullLineTask() {
        super(QuestTaskType.EVOLVE_FULL_LINE, 1);
    }

    public EvolveFullLineTask(int required) {
        super(QuestTaskType.EVOLVE_FULL_LINE, required);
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
        // As in the other tasks, a missing "required" key defaults to 1.
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
    }
}
