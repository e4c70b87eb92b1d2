/*
 * Measures how many medals a player currently owns: either every owned medal, or only those in a
 * configured list of IDs. The list is copied on construction, trimmed and lowercased when read
 * from JSON, and written as a JSON array only when present.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea: tener medallas. Progreso = cuántas IDs objetivo posee el jugador.
 * {@code medals} null = cualquier medalla cuenta.
 */
public final class MedalCountTask extends QuestTask {

    private List<String> medals; // IDs de medallas que cuentan; null = cualquiera

    public MedalCountTask() { super(QuestTaskType.MEDAL_COUNT, 1); }

    public MedalCountTask(List<String> medals, int required) {
        super(QuestTaskType.MEDAL_COUNT, required);
        // An empty list is treated as null, so any medal counts. A non-empty list is copied into a
        // new ArrayList, so later changes to the caller's list do not reach the task.
        this.medals = (medals == null || medals.isEmpty()) ? null : new ArrayList<>(medals);
    }

    @Override
    public int onMedalCount(Set<String> ownedMedals) {
        // A null or empty owned set gives 0 whether or not a filter is set.
        if (ownedMedals == null || ownedMedals.isEmpty()) return 0;
        if (medals == null) return ownedMedals.size();
        int count = 0;
        for (String medal : medals) {
            // Counts listed IDs found in the owned set. For example, the list [a, b, c] with owned
            // {a, c, d} gives 2.
            if (ownedMedals.contains(medal)) count++;
        }
        return count;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        if (medals != null) {
            JsonArray arr = new JsonArray();
            // IDs are written in list order.
            medals.forEach(arr::add);
            obj.add("medals", arr);
        }
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        List<String> ids = new ArrayList<>();
        // A "medals" value that is not an array is ignored, leaving the task unfiltered.
        if (json.has("medals") && json.get("medals").isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray("medals")) {
                // IDs are trimmed and lowercased with Locale.ROOT, so contains only matches owned
                // IDs held in lowercase. Blank entries are dropped.
                String id = element.getAsString().trim().toLowerCase(Locale.ROOT);
                if (!id.isEmpty()) ids.add(id);
            }
        }
        // An absent list, or one with only blank entries, becomes null, so any medal counts.
        this.medals = ids.isEmpty() ? null : ids;
    }

    public List<String> getMedals() { return medals; }
}
