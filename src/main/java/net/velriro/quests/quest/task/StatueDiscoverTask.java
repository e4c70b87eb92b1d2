/*
 * Counts statue discoveries for a quest: each discovery adds one point when its id matches the
 * target statue, or any discovery counts when no target is set. The target and the required count
 * are saved to JSON under "estatua" and "required".
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea: descubrir estatuas. Progreso = descubrimientos registrados de la
 * estatua objetivo (null = cualquiera).
 */
public final class StatueDiscoverTask extends QuestTask {

    private String targetEstatua;

    public StatueDiscoverTask() { super(QuestTaskType.STATUE_DISCOVER, 1); }

    public StatueDiscoverTask(String targetEstatua, int required) {
        super(QuestTaskType.STATUE_DISCOVER, required);
        // A null or blank target means no filter. Otherwise the target is stored lowercased.
        this.targetEstatua = (targetEstatua == null || targetEstatua.isBlank()) ? null : targetEstatua.toLowerCase();
    }

    @Override
    public int onStatueDiscover(String estatuaId) {
        // Returns 0 for another statue and 1 otherwise. When a target is set, a null estatuaId
        // gives 0.
        if (targetEstatua != null && !targetEstatua.equalsIgnoreCase(estatuaId)) return 0;
        return 1;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        if (targetEstatua != null) obj.addProperty("estatua", targetEstatua);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        // A missing key, a JSON null, or text that is blank after trimming all end as no filter.
        // The trimmed value is kept in its original case, and matching ignores case.
        if (json.has("estatua") && !json.get("estatua").isJsonNull()) {
            String valor = json.get("estatua").getAsString().trim();
            this.targetEstatua = valor.isEmpty() ? null : valor;
        } else {
            this.targetEstatua = null;
        }
    }

    public String getTargetEstatua() { return targetEstatua; }
}
