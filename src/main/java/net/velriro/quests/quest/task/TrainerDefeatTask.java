/*
 * Counts trainer defeats for a quest: each defeat adds one progress point when the trainer id
 * matches the target, or any defeat counts when no target is set. The target and the required
 * count are saved to JSON under "trainer" and "required".
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

public final class TrainerDefeatTask extends QuestTask {

    private String targetTrainer; // null = cualquier entrenador

    public TrainerDefeatTask() {
        super(QuestTaskType.TRAINER_DEFEAT, 1);
    }

    public TrainerDefeatTask(String targetTrainer, int required) {
        super(QuestTaskType.TRAINER_DEFEAT, required);
        // A null or blank id means any trainer counts. Otherwise the id is stored lowercased.
        this.targetTrainer = (targetTrainer == null || targetTrainer.isBlank())
                ? null : targetTrainer.toLowerCase();
    }

    @Override
    public int onTrainerDefeat(String trainerId) {
        // Returns 0 for a different trainer and 1 otherwise. When a target is set, a null
        // trainerId gives 0.
        if (targetTrainer != null && !targetTrainer.equalsIgnoreCase(trainerId)) return 0;
        return 1;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        if (targetTrainer != null) obj.addProperty("trainer", targetTrainer);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        // The trainer id read from JSON is kept as written, and a missing key means any trainer
        // counts.
        this.targetTrainer = json.has("trainer") ? json.get("trainer").getAsString() : null;
    }

    public String getTargetTrainer() { return targetTrainer; }
}
