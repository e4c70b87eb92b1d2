/*
 * Measures how much of one item a player inventory currently holds, capped at the required amount.
 * onInventoryCheck resolves the configured id, then calls contar once per compartment, passing
 * along the running total and stopping once the target is reached. The target id, the required
 * count and the equipment flag are saved to JSON, and the flag is written only when true.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class InventoryTask extends QuestTask {

    private String targetItem;
    private boolean includeEquipment;

    public InventoryTask() {
        // Leaves targetItem null and required at 0; loadFromJson assigns both.
        super(QuestTaskType.INVENTORY, 0);
    }

    public InventoryTask(String targetItem, int required) {
        super(QuestTaskType.INVENTORY, required);
        // With this constructor includeEquipment stays false, so only field_7547 is scanned.
        this.targetItem = targetItem;
    }

    @Override
    public int onInventoryCheck(class_1661 inventory) {
        class_2960 targetId = class_2960.method_12829(targetItem);
        // If the id does not resolve, the check reports 0 progress.
        if (targetId == null) return 0;

        // El progreso se mide por CANTIDAD acumulada del item en el inventario
        // principal y, si includeEquipment, también en armadura y mano secundaria.
        int count = contar(inventory.field_7547, targetId, 0);
        // Equipment is scanned only when the main compartment falls short. For example, with
        // required 10 and 12 items in field_7547, the method returns 10 without reading
        // field_7548.
        if (count >= required) return required;
        if (includeEquipment) {
            count = contar(inventory.field_7548, targetId, count);
            if (count >= required) return required;
            count = contar(inventory.field_7544, targetId, count);
        }
        // Caps the result at required. For example, 4 found of 10 returns 4, and a total of 15
        // after overshooting returns 10.
        return Math.min(count, required);
    }

    /** Cuenta los items del compartimento cuyo id coincide con el target. */
    private int contar(Iterable<class_1799> compartimento, class_2960 targetId, int acumulado) {
        for (class_1799 stack : compartimento) {
            if (stack.method_7960()) continue;
            // Only stacks whose registry id equals the target add their method_7947 count.
            if (!class_7923.field_41178.method_10221(stack.method_7909()).equals(targetId)) continue;
            acumulado += stack.method_7947();
            if (acumulado >= required) return acumulado;
        }
        return acumulado;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("target", targetItem);
        obj.addProperty("required", required);
        if (includeEquipment) obj.addProperty("includeEquipment", true);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        // target has no default. If the key is absent, json.get returns null and the call fails.
        this.targetItem = json.get("target").getAsString();
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        // A missing flag means false, which matches toJson omitting it when false.
        this.includeEquipment = json.has("includeEquipment") && json.get("includeEquipment").getAsBoolean();
    }

    public String getTargetItem() { return targetItem; }
    public boolean isIncludeEquipment() { return includeEquipment; }
}
