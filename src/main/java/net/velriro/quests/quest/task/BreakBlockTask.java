/*
 * Defines a quest task that counts block breaks against one target block id. The target is held as
 * a string and compared with the string form of each broken block's id, and the task's state
 * round-trips through toJson and loadFromJson.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;
import net.minecraft.class_1661;
import net.minecraft.class_2960;

public final class BreakBlockTask extends QuestTask {
    private String targetBlock;

    public BreakBlockTask() { super(QuestTaskType.BREAK_BLOCK, 0); }

    public BreakBlockTask(String targetBlock, int required) {
        super(QuestTaskType.BREAK_BLOCK, required);
        this.targetBlock = targetBlock;
    }

    @Override
    public int onBlockBreak(class_2960 blockId) {
        return blockId.toString().equals(targetBlock) ? 1 : 0;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("target", targetBlock);
        obj.addProperty("required", required);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        targetBlock = json.get("target").getAsString();
        required = json.has("required") ? json.get("required").getAsInt() : 1;
    }

    @Override
    public int onInventoryCheck(class_1661 inventory) {
        return 0;
    }

    public String getTargetBlock() { return targetBlock; }
}
