/*
 * Decides whether one defeated Pokemon counts toward a COBBLEMON_DEFEAT task: onPokemonDefeat runs
 * the DefeatContext through each configured filter in turn and returns 1 only if every one passes,
 * else 0. Unset filters are kept as null or a sentinel (0 for minLevel, -100 for minRelativeLevel)
 * so the checks skip them, and toJson leaves those keys out so loadFromJson restores the same
 * defaults.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.velriro.quests.quest.DefeatContext;
import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/** Derrota de un Pokemon salvaje o de un entrenador, con filtros opcionales. */
public final class DefeatPokemonTask extends QuestTask {

    /** Especie o null = cualquiera. */
    private String targetSpecies;
    /**
     * Tipos. Cuenta si el Pokemon rival tiene CUALQUIERA de ellos; lista vacia/null = sin
     * filtro; el JSON antiguo "pokemon_type" (uno solo) se sigue leyendo.
     */
    private List<String> targetTypes;
    /** Nivel absoluto minimo del rival (0 = sin requisito). */
    private int minLevel;
    /** Nivel relativo minimo del rival (-100 = sin requisito). */
    private int minRelativeLevel;
    /**
     * Wild filter: null accepts both, true only wild, false only non-wild; the parameterized
     * constructor never sets it, so it stays null there.
     */
    private Boolean wild;

    /** Para fromJson. */
    public DefeatPokemonTask() {
        super(QuestTaskType.COBBLEMON_DEFEAT, 1);
    }

    public DefeatPokemonTask(String targetSpecies, List<String> targetTypes, int minLevel,
                             int minRelativeLevel, int required) {
        super(QuestTaskType.COBBLEMON_DEFEAT, required);
        this.targetSpecies = (targetSpecies == null || targetSpecies.isBlank()) ? null : targetSpecies;
        this.targetTypes = (targetTypes == null || targetTypes.isEmpty()) ? null : new ArrayList<>(targetTypes);
        this.minLevel = Math.max(0, minLevel);
        // Not clamped, unlike minLevel: any value at or below -100 disables the relative-level
        // check.
        this.minRelativeLevel = minRelativeLevel;
    }

    @Override
    public int onPokemonDefeat(DefeatContext defeat) {
        // The Boolean is unboxed for the comparison, so wild=true rejects a DefeatContext whose
        // wild() is false.
        if (wild != null && wild != defeat.wild()) {
            return 0;
        }
        if (targetSpecies != null && !targetSpecies.equalsIgnoreCase(defeat.species())) {
            return 0;
        }
        // Any-of match ignoring case: targets ["fire","dragon"] accept a rival typed
        // ["Dragon","Flying"]; an empty types list from the context never matches.
        if (targetTypes != null && !targetTypes.isEmpty()
            && !defeat.types().stream().anyMatch(t -> targetTypes.stream()
                .anyMatch(req -> req.equalsIgnoreCase(t)))) {
            return 0;
        }
        // No guard is needed for the default 0, since any non-negative level passes it.
        if (defeat.level() < minLevel) {
            return 0;
        }
        // Si no se definió min_relative_level, aceptamos cualquier nivel rival.
        if (minRelativeLevel > -100 && defeat.relativeLevel() < minRelativeLevel) {
            // Example: with min_relative_level -2, a rival at relativeLevel -3 is rejected here,
            // while one at -2 or higher passes.
            return 0;
        }
        return 1;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        if (targetSpecies != null) {
            obj.addProperty("species", targetSpecies);
        }
        if (targetTypes != null && !targetTypes.isEmpty()) {
            JsonArray arr = new JsonArray();
            targetTypes.forEach(arr::add);
            obj.add("pokemon_types", arr);
        }
        if (minLevel > 0) {
            obj.addProperty("min_level", minLevel);
        }
        if (minRelativeLevel > -100) {
            obj.addProperty("min_relative_level", minRelativeLevel);
        }
        if (wild != null) {
            obj.addProperty("wild", wild);
        }
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        this.targetSpecies = leerFiltroTexto(json, "species");
        this.minLevel = json.has("min_level") ? json.get("min_level").getAsInt() : 0;
        // Missing keys map to the no-filter defaults 0 and -100 that toJson omits, so a save and
        // reload keeps the same behavior.
        this.minRelativeLevel = json.has("min_relative_level") ? json.get("min_relative_level").getAsInt() : -100;
        this.wild = json.has("wild") && !json.get("wild").isJsonNull() ? json.get("wild").getAsBoolean() : null;
        // "pokemon_types" (lista, OR) es el formato nuevo; "pokemon_type" (uno solo) se
        // sigue leyendo.
        List<String> tipos = new ArrayList<>();
        // The "pokemon_types" array wins when present; the single "pokemon_type" key is read only
        // otherwise, and blank entries are dropped so a list of blanks ends as null.
        if (json.has("pokemon_types") && json.get("pokemon_types").isJsonArray()) {
            json.getAsJsonArray("pokemon_types").forEach(e -> {
                String tipo = e.getAsString().trim();
                if (!tipo.isEmpty()) {
                    tipos.add(tipo);
                }
            });
        } else if (json.has("pokemon_type") && !json.get("pokemon_type").isJsonNull()) {
            String tipo = json.get("pokemon_type").getAsString().trim();
            if (!tipo.isEmpty()) {
                tipos.add(tipo);
            }
        }
        this.targetTypes = tipos.isEmpty() ? null : tipos;
    }

    /** Filtro opcional textual: ausente/vacío/null = sin filtro. */
    private static String leerFiltroTexto(JsonObject json, String campo) {
        // Trimming means "  " or "" in the JSON behaves like an absent key.
        if (json.has(campo) && !json.get(campo).isJsonNull()) {
            String valor = json.get(campo).getAsString().trim();
            return valor.isEmpty() ? null : valor;
        }
        return null;
    }

    public String getTargetSpecies() {
        return targetSpecies;
    }

    public List<String> getTargetTypes() {
        return targetTypes;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMinRelativeLevel() {
        return minRelativeLevel;
    }

    /** null = ambos; true = solo salvajes; false = solo no salvajes. */
    public Boolean getWild() {
        return wild;
    }
}
