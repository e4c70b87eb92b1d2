package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea: tener X especies distintas en el PC. Progreso ABSOLUTO (recuento
 * actual).
 */
public final class PcSpeciesCountTask extends QuestTask {

    public PcSpeciesCountTask() { super(QuestTaskType.PC_SPECIES_COUNT, 1); }

    public PcSpeciesCountTask(int required) { super(QuestTaskType.PC_SPECIES_COUNT, required); }

    /**
     * The count is returned unchanged, with no clamping. A lower count passed later lowers the
     * returned value.
     */
    @Override
    public int onPcSpeciesCount(int distinctSpecies) {
        return distinctSpecies; // progreso absoluto: el recuento actual de especies del PC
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
        // A missing "required" defaults to 1, the same as the no-arg constructor.
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
    }
}
