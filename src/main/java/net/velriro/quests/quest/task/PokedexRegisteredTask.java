/*
 * Measures how many species are registered, using the count the caller passes in. The mode does
 * not change the result; it tells callers, through isOnlyCaught, whether to count only caught
 * species or every seen one. Every path that sets mode goes through normalizar or uses MODE_SEEN,
 * so mode is always either "seen" or "caught".
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea: registrar en la Pokédex al menos {@code required} especies.
 * Progreso ABSOLUTO (recuento actual). {@code mode} = {@value MODE_SEEN} cuenta las
 * vistas; {@value MODE_CAUGHT} solo las capturadas.
 */
public final class PokedexRegisteredTask extends QuestTask {

    public static final String MODE_SEEN = "seen";
    public static final String MODE_CAUGHT = "caught";

    private String mode = MODE_SEEN;

    public PokedexRegisteredTask() {
        super(QuestTaskType.POKEDEX_REGISTERED, 1);
    }

    public PokedexRegisteredTask(String mode, int required) {
        super(QuestTaskType.POKEDEX_REGISTERED, required);
        this.mode = normalizar(mode);
    }

    @Override
    public int onPokedexCount(int registeredSpecies) {
        // Returns the absolute count unchanged; this method does no filtering by mode itself.
        return registeredSpecies;
    }

    public boolean isOnlyCaught() {
        return MODE_CAUGHT.equals(mode);
    }

    public String getMode() {
        return mode;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        // The mode is always written, even when it is the default "seen".
        obj.addProperty("mode", mode);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        // A missing mode, or a JSON null one, falls back to "seen".
        this.mode = json.has("mode") && !json.get("mode").isJsonNull()
                ? normalizar(json.get("mode").getAsString())
                : MODE_SEEN;
    }

    private static String normalizar(String raw) {
        if (raw == null) return MODE_SEEN;
        String lower = raw.trim().toLowerCase(Locale.ROOT);
        // Only "caught" survives, and surrounding spaces and case do not matter. For example, "
        // Caught " becomes "caught", while "capture" becomes "seen".
        return MODE_CAUGHT.equals(lower) ? MODE_CAUGHT : MODE_SEEN;
    }
}
