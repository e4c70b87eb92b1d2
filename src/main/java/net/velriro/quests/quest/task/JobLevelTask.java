package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea: subir cualquier job/profesión hasta un nivel. Progreso = level del job
 * más alto del jugador.
 */
public final class JobLevelTask extends QuestTask {

    public JobLevelTask() { super(QuestTaskType.JOB_LEVEL, 1); }

    public JobLevelTask(int required) { super(QuestTaskType.JOB_LEVEL, required); }

    /**
     * The level passed in is returned unchanged, with no clamping to required.
     */
    @Override
    public int onJobLevel(int highestLevel) {
        return highestLevel; // progreso absoluto: el nivel más alto de cualquier job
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
        // A missing "required" falls back to 1, the same as the no-arg constructor.
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
    }
}
