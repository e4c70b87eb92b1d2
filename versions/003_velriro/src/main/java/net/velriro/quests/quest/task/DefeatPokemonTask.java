package net.velriro.quests.quest.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea que se completa al derrotar a un Pokémon según criterios de especie,
 * tipo(s) y niveles absolutos o relativos del Pokémon derrotado.
 *
 * Todos los campos de criterio son opcionales (null/0 = sin restricción;
 * para el nivel relativo, -100 o menos = sin restricción).
 *
 * JSON ejemplo:
 * {
 *   "type": "COBBLEMON_DEFEAT",
 *   "required": 1,
 *   "species": "pikachu",          // null = cualquier especie
 *   "pokemon_types": ["fire"],     // lista; derrotado si tiene AL MENOS UNO
 *   "min_level": 20,               // nivel absoluto mínimo
 *   "min_relative_level": 0        // nivel relativo mínimo
 * }
 */
public final class DefeatPokemonTask extends QuestTask {

    private String       targetSpecies;
    private List<String> targetTypes;       // lista de tipos; derrotado si tiene cualquiera de ellos
    private int          minLevel;          // nivel absoluto mínimo del Pokémon derrotado
    private int          minRelativeLevel;  // nivel relativo mínimo; -100 o menos = sin restricción

    /**
     * Leaves minRelativeLevel at 0 until loadFromJson runs, so a relativeLevel below 0 fails in
     * the meantime.
     */
    public DefeatPokemonTask() {
        super(QuestTaskType.COBBLEMON_DEFEAT, 1);
    }

    public DefeatPokemonTask(String targetSpecies, List<String> targetTypes,
                             int minLevel, int minRelativeLevel, int required) {
        super(QuestTaskType.COBBLEMON_DEFEAT, required);
        // Blank species becomes null, meaning any species, so toJson omits it.
        this.targetSpecies    = (targetSpecies == null || targetSpecies.isBlank()) ? null : targetSpecies;
        this.targetTypes      = (targetTypes == null || targetTypes.isEmpty())     ? null : new ArrayList<>(targetTypes);
        // A negative minimum is clamped to 0, which means no level limit.
        this.minLevel         = Math.max(0, minLevel);
        this.minRelativeLevel = minRelativeLevel;
    }

    @Override
    public int onPokemonDefeat(String species, List<String> types, int level, int relativeLevel) {
        if (targetSpecies != null && !targetSpecies.equalsIgnoreCase(species)) return 0;
        if (targetTypes != null && !targetTypes.isEmpty()) {
            // Passes if any defeated type equals any target type, ignoring case. For example,
            // ["fire"] matches ["Water", "FIRE"].
            boolean tieneAlgunTipo = types.stream().anyMatch(t -> targetTypes.stream().anyMatch(req -> req.equalsIgnoreCase(t)));
            if (!tieneAlgunTipo) return 0;
        }
        if (level < minLevel) return 0;
        // Any value at or below -100 turns the relative check off. For example, with -5, a
        // relativeLevel of -3 passes and -6 fails.
        if (minRelativeLevel > -100 && relativeLevel < minRelativeLevel) return 0;
        return 1;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        if (targetSpecies != null) obj.addProperty("species", targetSpecies);
        if (targetTypes != null && !targetTypes.isEmpty()) {
            JsonArray arr = new JsonArray();
            targetTypes.forEach(arr::add);
            obj.add("pokemon_types", arr);
        }
        if (minLevel > 0)        obj.addProperty("min_level", minLevel);
        // Omitting the default values keeps the round trip lossless, since loadFromJson restores 0
        // and -100. A value below -100 reloads as -100, which behaves the same.
        if (minRelativeLevel > -100) obj.addProperty("min_relative_level", minRelativeLevel);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        required         = json.has("required")              ? json.get("required").getAsInt()              : 1;
        targetSpecies    = json.has("species") && !json.get("species").isJsonNull() ? json.get("species").getAsString() : null;
        minLevel         = json.has("min_level")             ? json.get("min_level").getAsInt()              : 0;
        minRelativeLevel = json.has("min_relative_level")    ? json.get("min_relative_level").getAsInt()     : -100;
        // The plural array wins over the singular field. If neither is present, targetTypes keeps
        // its previous value. An empty array counts as no type filter.
        if (json.has("pokemon_types") && json.get("pokemon_types").isJsonArray()) {
            targetTypes = new ArrayList<>();
            json.getAsJsonArray("pokemon_types").forEach(e -> targetTypes.add(e.getAsString()));
        } else if (json.has("pokemon_type") && !json.get("pokemon_type").isJsonNull()) {
            // También se acepta el campo singular
            targetTypes = List.of(json.get("pokemon_type").getAsString());
        }
    }

    public String       getTargetSpecies()    { return targetSpecies; }
    public List<String> getTargetTypes()      { return targetTypes; }
    public int          getMinLevel()         { return minLevel; }
    public int          getMinRelativeLevel() { return minRelativeLevel; }
}
