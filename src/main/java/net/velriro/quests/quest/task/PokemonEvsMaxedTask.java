package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea: tener pokémon con todos los EV al máximo. Progreso
 * ABSOLUTO (recuento actual).
 */
public final class PokemonEvsMaxedTask extends QuestTask {

    public PokemonEvsMaxedTask() { super(QuestTaskType.POKEMON_EVS_MAXED, 1); }

    public PokemonEvsMaxedTask(int required) { super(QuestTaskType.POKEMON_EVS_MAXED, required); }

    /**
     * Progress equals the value passed in, unchanged. With 0 or 1 as input, the default required
     * of 1 is reached by the first fully maxed pokémon.
     */
    @Override
    public int onPokemonEvsMaxed(int hasOne) {
        return hasOne; // progreso absoluto: 1 si ya hay alguno con todos los EV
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
