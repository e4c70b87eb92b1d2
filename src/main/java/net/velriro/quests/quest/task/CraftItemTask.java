/*
 * Defines a quest task that counts crafted items of one target item id, compared as strings, and
 * saves the target and required amount to JSON and reads them back.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;
import net.minecraft.class_2960;

public final class CraftItemTask extends QuestTask {
    private String targetItem;

    public CraftItemTask() { super(QuestTaskType.CRAFT_ITEM, 0); }

    public CraftItemTask(String targetItem, int required) {
        super(QuestTaskType.CRAFT_ITEM, required);
        this.targetItem = targetItem;
    }

    @Override
    public int onItemCraft(class_2960 itemId, int count) {
        return itemId.toString().equals(targetItem) ? count : 0;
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
