/*
 * Defines a quest task that counts apricorn gathers, either of one named apricorn or of any. The
 * filter is stored in JSON under the apricorn key, which is left out when any apricorn counts.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea que se completa al recolectar apricorns, opcionalmente de un tipo concreto.
 *
 * JSON ejemplo:
 * {
 *   "type": "GATHER_APRICORN",
 *   "required": 5,
 *   "apricorn": "black"   // se compara sin distinguir mayúsculas; ausente = cualquier apricorn
 * }
 */
public final class GatherApricornTask extends QuestTask {

    private String targetApricorn; // null = cualquier apricorn

    public GatherApricornTask() { super(QuestTaskType.GATHER_APRICORN, 1); }

    public GatherApricornTask(String targetApricorn, int required) {
        super(QuestTaskType.GATHER_APRICORN, required);
        // Blank or null names become null, meaning any apricorn; other names are lowercased.
        this.targetApricorn = (targetApricorn == null || targetApricorn.isBlank()) ? null : targetApricorn.toLowerCase();
    }

    @Override
    public int onApricornGather(String apricornId) {
        if (targetApricorn != null && !targetApricorn.equalsIgnoreCase(apricornId)) return 0;
        return 1;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        if (targetApricorn != null) obj.addProperty("apricorn", targetApricorn);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        required       = json.has("required") ? json.get("required").getAsInt() : 1;
        // Values read here keep their case, which the case-blind match ignores; a missing apricorn
        // key restores the any-apricorn filter.
        targetApricorn = json.has("apricorn") ? json.get("apricorn").getAsString() : null;
    }

    public String getTargetApricorn() { return targetApricorn; }
}
