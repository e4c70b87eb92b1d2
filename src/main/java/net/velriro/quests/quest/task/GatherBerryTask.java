package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea que se completa al recolectar bayas, opcionalmente de un tipo concreto.
 *
 * JSON ejemplo:
 * {
 *   "type": "GATHER_BERRY",
 *   "required": 10,
 *   "berry": "cheri"   // se compara sin distinguir mayúsculas; ausente = cualquier baya
 * }
 */
public final class GatherBerryTask extends QuestTask {

    private String targetBerry; // null = cualquier baya

    public GatherBerryTask() { super(QuestTaskType.GATHER_BERRY, 1); }

    public GatherBerryTask(String targetBerry, int required) {
        super(QuestTaskType.GATHER_BERRY, required);
        // A null or blank value becomes null, meaning any berry. Other values are stored
        // lowercase.
        this.targetBerry = (targetBerry == null || targetBerry.isBlank()) ? null : targetBerry.toLowerCase();
    }

    @Override
    public int onBerryGather(String berryId) {
        if (targetBerry != null && !targetBerry.equalsIgnoreCase(berryId)) return 0;
        return 1;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        // Leaving the key out for null lets loadFromJson read it back as any berry.
        if (targetBerry != null) obj.addProperty("berry", targetBerry);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        required   = json.has("required") ? json.get("required").getAsInt() : 1;
        targetBerry = json.has("berry")   ? json.get("berry").getAsString()   : null;
    }

    public String getTargetBerry() { return targetBerry; }
}
