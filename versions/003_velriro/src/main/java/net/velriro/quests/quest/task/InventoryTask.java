/*
 * Computes progress from the current inventory rather than from events: the target item string is
 * parsed into an id, and the counts of matching stacks are summed, capped at required. The target
 * and amount round-trip through JSON.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Task that counts how many of a specific item are in the player's main inventory.
 * The returned count is capped at required.
 */
public final class InventoryTask extends QuestTask {

    private String targetItem;

    public InventoryTask() { super(QuestTaskType.INVENTORY, 0); }

    public InventoryTask(String targetItem, int required) {
        super(QuestTaskType.INVENTORY, required);
        this.targetItem = targetItem;
    }

    @Override
    public int onInventoryCheck(class_1661 inventory) {
        class_2960 targetId = class_2960.method_12829(targetItem);
        // An unparsable target string gives 0 progress.
        if (targetId == null) return 0;
        int count = 0;
        for (class_1799 stack : inventory.field_7547) {
            // A stack is added only when method_7960 is false and its item's registry id equals
            // targetId.
            if (!stack.method_7960()
                    && class_7923.field_41178.method_10221(stack.method_7909()).equals(targetId)) {
                count += stack.method_7947();
                // Stops early once the sum reaches required: with required 10 and stacks of 8 and
                // 5, the second stack brings the sum to 13 and 10 is returned.
                if (count >= required) return required;
            }
        }
        return count;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("target", targetItem);
        obj.addProperty("required", required);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        targetItem = json.get("target").getAsString();
        required = json.has("required") ? json.get("required").getAsInt() : 1;
    }

    public String getTargetItem() { return targetItem; }
}
