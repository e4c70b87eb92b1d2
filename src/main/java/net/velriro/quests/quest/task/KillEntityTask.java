/*
 * Defines a quest task that counts kills of one entity type, matched by exact string equality on
 * the type id, with the target and required amount saved to and loaded from JSON.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;
import net.minecraft.class_2960;

public final class KillEntityTask extends QuestTask {
    private String targetEntity;

    public KillEntityTask() { super(QuestTaskType.KILL_ENTITY, 0); }

    public KillEntityTask(String targetEntity, int required) {
        super(QuestTaskType.KILL_ENTITY, required);
        this.targetEntity = targetEntity;
    }

    @Override
    public int onEntityKill(class_2960 entityType) {
        return entityType.toString().equals(targetEntity) ? 1 : 0;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("target", targetEntity);
        obj.addProperty("required", required);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        targetEntity = json.get("target").getAsString();
        // A missing required key defaults to 1.
        required = json.has("required") ? json.get("required").getAsInt() : 1;
    }

    public String getTargetEntity() { return targetEntity; }
}
