package net.velriro.quests.quest.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.velriro.quests.quest.CaptureContext;
import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/** Captura de Pokemon, con filtros opcionales de especie, tipo, nivel, shiny, legendario y zona. */
public final class CatchPokemonTask extends QuestTask {

    /** Especie (p.ej. "oricorio") o null = cualquier especie. */
    private String targetSpecies;
    /**
     * Tipos (p.ej. "dragon"). Cuenta si el Pokemon tiene CUALQUIERA de ellos; una lista
     * vacia/null = sin filtro de tipo. El campo antiguo "pokemon_type" solo se mantiene
     * en la lectura del JSON.
     */
    private List<String> targetTypes;
    /** Nivel minimo del Pokemon capturado (0 = sin requisito). */
    private int minLevel;
    /**
     * Filtros opcionales (null = sin filtro): exigir (true) o excluir (false) Pokemon shiny
     * / legendario.
     */
    private Boolean shinyRequired;
    private Boolean legendaryRequired;
    /** Zona exigida del lugar de captura; null = sin filtro. */
    private String zonaRequerida;

    /** Para fromJson. */
    public CatchPokemonTask() {
        // The required value of 1 is only a placeholder until loadFromJson reads "required".
        super(QuestTaskType.COBBLEMON_CATCH, 1);
    }

    /**
     * Shiny, legendary and zone filters cannot be set here and stay null, meaning no filter.
     */
    public CatchPokemonTask(String targetSpecies, List<String> targetTypes, int minLevel, int required) {
        super(QuestTaskType.COBBLEMON_CATCH, required);
        // Blank species and empty type lists become null, so "no filter" has a single form. The
        // type list is copied, and a negative level is clamped to 0.
        this.targetSpecies = (targetSpecies == null || targetSpecies.isBlank()) ? null : targetSpecies;
        this.targetTypes = (targetTypes == null || targetTypes.isEmpty()) ? null : new ArrayList<>(targetTypes);
        this.minLevel = Math.max(0, minLevel);
    }

    @Override
    public int onPokemonCatch(CaptureContext capture) {
        // All filters must pass (AND). Any mismatch gives 0, a full match always adds exactly 1,
        // and a null species in the capture fails an active species filter.
        if (targetSpecies != null && !targetSpecies.equalsIgnoreCase(capture.species())) {
            return 0;
        }
        // Within the type filter a single shared type is enough, ignoring case. For example,
        // targets [dragon, fire] and capture types [Water, Fire] counts.
        if (targetTypes != null && !targetTypes.isEmpty()
            && !capture.types().stream().anyMatch(t -> targetTypes.stream()
                .anyMatch(req -> req.equalsIgnoreCase(t)))) {
            return 0;
        }
        if (minLevel > 0 && capture.level() < minLevel) {
            return 0;
        }
        if (shinyRequired != null && shinyRequired != capture.shiny()) {
            return 0;
        }
        if (legendaryRequired != null && legendaryRequired != capture.legendary()) {
            return 0;
        }
        if (zonaRequerida != null && !zonaRequerida.equalsIgnoreCase(capture.zona())) {
            return 0;
        }
        return 1;
    }

    @Override
    public JsonObject toJson() {
        // Only non-default filters are written. A legacy single "pokemon_type" is saved as the
        // "pokemon_types" array, so reloading keeps the same filter.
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
        if (shinyRequired != null) {
            obj.addProperty("shiny", shinyRequired);
        }
        if (legendaryRequired != null) {
            obj.addProperty("legendary", legendaryRequired);
        }
        if (zonaRequerida != null) {
            obj.addProperty("zona", zonaRequerida);
        }
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        // "required" defaults to 1. A negative "min_level" is kept as read, but it acts as no
        // filter because the check needs minLevel > 0.
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        this.targetSpecies = leerFiltroTexto(json, "species");
        this.minLevel = json.has("min_level") ? json.get("min_level").getAsInt() : 0;
        List<String> tipos = new ArrayList<>();
        // The array format wins. "pokemon_type" is read only when "pokemon_types" is missing or
        // not an array. Entries are trimmed and blank ones dropped.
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
        this.shinyRequired = leerFiltroBooleano(json, "shiny");
        this.legendaryRequired = leerFiltroBooleano(json, "legendary");
        this.zonaRequerida = leerFiltroTexto(json, "zona");
    }

    /** Filtro opcional booleano: ausente/null = sin filtro, si no manda ese valor. */
    private static Boolean leerFiltroBooleano(JsonObject json, String campo) {
        if (json.has(campo) && !json.get(campo).isJsonNull()) {
            return json.get(campo).getAsBoolean();
        }
        return null;
    }

    /** Filtro opcional textual: ausente/vacío/null = sin filtro. */
    private static String leerFiltroTexto(JsonObject json, String campo) {
        // The value is trimmed, so whitespace-only text also means no filter.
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

    /** null = sin filtro; true = exige shiny; false = exige no-shiny. */
    public Boolean getShinyRequired() {
        return shinyRequired;
    }

    /** null = sin filtro; true = exige legendario; false = exige no-legendario. */
    public Boolean getLegendaryRequired() {
        return legendaryRequired;
    }
}
