/*
 * Counts trades for a quest: each trade event adds one progress point. The only value saved to
 * JSON is required, which defaults to 1 when missing.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/** Tarea: realizar X intercambios de pokémon. */
public final class PokemonTradeTask extends QuestTask {

    public PokemonTradeTask() { super(QuestTaskType.POKEMON_TRADE, 1); }

    public PokemonTradeTask(int required) { super(QuestTaskType.POKEMON_TRADE, required); }

    /**
     * Returns an increment of 1 per call, not a running total, so each trade reported adds exactly
     * one.
     */
    @Override public int onPokemonTrade() { return 1; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
    }
}
