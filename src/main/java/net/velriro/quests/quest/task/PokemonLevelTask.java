package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea: tener un pokémon de nivel >= requerido. Progreso ABSOLUTO (nivel más
 * alto actual).
 */
public final class PokemonLevelTask extends QuestTask {

    public PokemonLevelTask() { super(QuestTaskType.POKEMON_LEVEL, 1); }

    public PokemonLevelTask(int required) { super(QuestTaskType.POKEMON_LEVEL, required); }

    /**
     * The highest level is passed through unchanged, with no clamping to required.
     */
    @Override
    public int onPokemonLevel(int highestLevel) {
        return highestLevel; // progreso absoluto: el level más alto actual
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
