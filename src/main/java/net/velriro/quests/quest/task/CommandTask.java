/*
 * Defines a command quest task that carries an optional label and has no event handler, so nothing
 * in this class advances its progress; both constructors set required to 1.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea de tipo comando con una etiqueta opcional.
 * No reacciona a ningún evento propio.
 */
public final class CommandTask extends QuestTask {

    private String label;

    public CommandTask() { super(QuestTaskType.COMMAND, 1); }

    public CommandTask(String label) {
        super(QuestTaskType.COMMAND, 1);
        this.label = label;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        // An empty label is left out like a null one, so after a save and load it comes back as
        // null.
        if (label != null && !label.isEmpty()) obj.addProperty("label", label);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        required = json.has("required") ? json.get("required").getAsInt() : 1;
        label    = json.has("label")    ? json.get("label").getAsString()   : null;
    }

    public String getLabel() { return label; }
}
