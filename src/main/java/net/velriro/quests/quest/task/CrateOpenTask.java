/*
 * Counts crate openings: onCrateOpen adds 1 per opening, optionally only for one crate id, and
 * that id round-trips through JSON under "crate". Blank ids from either the constructor or the
 * JSON become null, so null is the single "any crate" state.
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Apertura de crates. Cada apertura suma 1. Sin id = cualquier crate; con id = solo esa.
 */
public final class CrateOpenTask extends QuestTask {

    /** Id de la crate objetivo, o null = cualquiera. */
    private String targetCrate;

    /** Para fromJson. */
    public CrateOpenTask() {
        super(QuestTaskType.CRATE_OPEN, 1);
    }

    public CrateOpenTask(String targetCrate, int required) {
        super(QuestTaskType.CRATE_OPEN, required);
        this.targetCrate = (targetCrate == null || targetCrate.isBlank()) ? null : targetCrate;
    }

    @Override
    public int onCrateOpen(String crateId) {
        // The match ignores case, so "Legendary" and "legendary" both count; with a target set, a
        // null crateId never matches and yields 0.
        if (targetCrate != null && !targetCrate.equalsIgnoreCase(crateId)) {
            return 0;
        }
        return 1;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        if (targetCrate != null) {
            obj.addProperty("crate", targetCrate);
        }
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        // The id is trimmed here, so a whitespace-only value becomes empty and is reset to null
        // just below.
        this.targetCrate = json.has("crate") && !json.get("crate").isJsonNull()
            ? json.get("crate").getAsString().trim() : null;
        if (targetCrate != null && targetCrate.isEmpty()) {
            targetCrate = null;
        }
    }

    public String getTargetCrate() {
        return targetCrate;
    }
}
