/*
 * Holds one bingo mission's data and converts it to and from Gson JSON. fromJson fills a fresh
 * instance field by field: a missing or blank id or title, or a missing or unknown difficulty,
 * throws IllegalArgumentException, while a task that fails to parse is logged and skipped. toJson
 * writes the optional fields only when they hold a non-default value. The group and
 * customModelData setters apply the same normalization as the JSON readers, so a value stored
 * either way ends up in the same form.
 */
package net.velriro.bingo.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.velriro.bingo.BingoConstants;
import net.velriro.quests.quest.QuestTask;

/**
 * Una mision del bingo: sus tareas de quest, mas la dificultad, icono, grupo y
 * texto descriptivo.
 */
public final class BingoMission {

    /**
     * On load, id and title must be present, non-null and non-blank, or readRequired throws;
     * description falls back to an empty string.
     */
    private String id;
    private String title;
    private String description;

    /** Icono opcional, {@code "minecraft:item_id"}. */
    private String icon;

    /** CustomModelData del icono; 0 no lo usa. */
    private int customModelData;

    /**
     * Null on a mission built with the no-argument constructor until it is set; toJson calls
     * difficulty.name(), so it needs one.
     */
    private BingoDifficulty difficulty;
    /**
     * Defaults to true, and fromJson keeps it true when the key is absent.
     */
    private boolean active = true;

    private List<QuestTask> tasks = new ArrayList<>();

    /** Si es true, basta con cualquier tarea (OR); si no, se piden todas. */
    private boolean anyObjective;

    /** Grupo opcional, recortado y en minusculas. Null si no tiene. */
    private String group;

    public BingoMission() {}

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", id);
        obj.addProperty("title", title);
        obj.addProperty("description", description);
        obj.addProperty("difficulty", difficulty.name());
        obj.addProperty("active", active);
        // Optional fields left at their defaults are omitted, so on reload they come back as
        // false, null, 0 and null. An empty icon string is also omitted and reloads as null.
        if (anyObjective) obj.addProperty("anyObjective", true);
        if (icon != null && !icon.isEmpty()) obj.addProperty("icon", icon);
        if (customModelData > 0) obj.addProperty("customModelData", customModelData);
        if (group != null && !group.isEmpty()) obj.addProperty("group", group);

        JsonArray tasksArray = new JsonArray();
        for (QuestTask task : tasks) {
            JsonObject taskJson = task.toJson();
            // These keys are added after the task's own JSON, so addProperty replaces any
            // same-named key that task.toJson wrote.
            if (task.getTaskDescription() != null && !task.getTaskDescription().isEmpty()) {
                taskJson.addProperty("taskDesc", task.getTaskDescription());
            }
            if (task.isDistinct()) taskJson.addProperty("distinct", true);
            tasksArray.add(taskJson);
        }
        obj.add("tasks", tasksArray);
        return obj;
    }

    public static BingoMission fromJson(JsonObject json) {
        BingoMission mission = new BingoMission();
        mission.id = readRequired(json, "id");
        mission.title = readRequired(json, "title");
        mission.description = json.has("description") && !json.get("description").isJsonNull()
                ? json.get("description").getAsString() : "";
        mission.icon = json.has("icon") && !json.get("icon").isJsonNull() ? json.get("icon").getAsString() : null;
        mission.customModelData = readCustomModelData(json);
        mission.group = readGroup(json);
        mission.difficulty = parseDifficulty(json);
        // A present "active" value must read as a boolean, or getAsBoolean throws and the whole
        // mission fails to load.
        mission.active = !json.has("active") || json.get("active").getAsBoolean();
        mission.anyObjective = json.has("anyObjective") && json.get("anyObjective").getAsBoolean();

        // A missing or non-array "tasks" leaves the list empty without error.
        if (json.has("tasks") && json.get("tasks").isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray("tasks")) {
                // The try wraps each element on its own, so one bad task does not stop the later
                // ones from loading.
                try {
                    mission.tasks.add(QuestTask.fromJson(element.getAsJsonObject()));
                } catch (Exception ex) {
                    // Una task corrupta no tira toda la mision: se salta y se loguea
                    // para poder arreglar el json a mano sin perder el resto.
                    BingoConstants.LOGGER.warn("[Bingo] Task invalida en la mision '{}', se omite: {}",
                            mission.id, element);
                }
            }
        }
        return mission;
    }

    /** La dificultad es obligatoria: sin ella o con un nombre desconocido la mision no entra. */
    private static BingoDifficulty parseDifficulty(JsonObject json) {
        if (!json.has("difficulty") || json.get("difficulty").isJsonNull()) {
            throw new IllegalArgumentException("mision de bingo sin dificultad: falta 'difficulty'");
        }
        String raw = json.get("difficulty").getAsString();
        try {
            // The raw text is upper-cased before the lookup, so a lowercase spelling of a
            // constant's name still matches.
            return BingoDifficulty.valueOf(raw.toUpperCase());
        } catch (IllegalArgumentException ex) {
            // Rethrown with a message that includes the rejected text, replacing the message from
            // valueOf.
            throw new IllegalArgumentException("dificultad invalida '" + raw + "'");
        }
    }

    /** El modelo del icono custom. Opcional; negativo o ilegible queda en cero. */
    private static int readCustomModelData(JsonObject json) {
        if (!json.has("customModelData") || json.get("customModelData").isJsonNull()) return 0;
        try {
            // A negative value is clamped, so -5 becomes 0; a value getAsInt cannot read lands in
            // the catch and also gives 0.
            return Math.max(0, json.get("customModelData").getAsInt());
        } catch (Exception ex) {
            return 0;
        }
    }

    /** El grupo, recortado y en minusculas; null si falta o esta vacio. */
    private static String readGroup(JsonObject json) {
        if (!json.has("group") || json.get("group").isJsonNull()) return null;
        String raw = json.get("group").getAsString();
        // A value of "  Nether " is stored as "nether"; whitespace-only input becomes null.
        return raw == null || raw.isBlank() ? null : raw.trim().toLowerCase(Locale.ROOT);
    }

    private static String readRequired(JsonObject json, String key) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            throw new IllegalArgumentException("mision de bingo sin '" + key + "'");
        }
        String value = json.get(key).getAsString();
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("mision de bingo con '" + key + "' vacio");
        }
        return value;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getCustomModelData() { return customModelData; }
    /**
     * The same clamp as readCustomModelData, so a negative argument is stored as 0.
     */
    public void setCustomModelData(int customModelData) { this.customModelData = Math.max(0, customModelData); }
    public BingoDifficulty getDifficulty() { return difficulty; }
    public void setDifficulty(BingoDifficulty difficulty) { this.difficulty = difficulty; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }

    public boolean isAnyObjective() { return anyObjective; }
    public void setAnyObjective(boolean anyObjective) { this.anyObjective = anyObjective; }

    public String getGroup() { return group; }
    public void setGroup(String group) {
        // The same normalization as readGroup, so a group set here matches one read from JSON.
        this.group = group == null || group.isBlank() ? null : group.trim().toLowerCase(Locale.ROOT);
    }

    public List<QuestTask> getTasks() { return tasks; }
    /**
     * Null is replaced with a new empty list so that toJson's loop always has a list. A non-null
     * list is kept by reference, so later changes the caller makes to it show up here.
     */
    public void setTasks(List<QuestTask> tasks) { this.tasks = tasks != null ? tasks : new ArrayList<>(); }
}
