/*
 * Counts claims for a quest: each claim adds one progress point when its tier matches the target
 * tier, or any claim counts when no tier is set. The target tier and the required count are saved
 * to JSON under "tier" and "required".
 */
package net.velriro.quests.quest.task;

import com.google.gson.JsonObject;

import net.velriro.quests.quest.QuestTask;
import net.velriro.quests.quest.QuestTaskType;

/**
 * Tarea: reclamar pokéstops. Progreso = claims del tier objetivo (null = cualquiera).
 */
public final class PokestopClaimTask extends QuestTask {

    private String targetTier;

    public PokestopClaimTask() { super(QuestTaskType.POKESTOP_CLAIM, 1); }

    public PokestopClaimTask(String targetTier, int required) {
        super(QuestTaskType.POKESTOP_CLAIM, required);
        // A null or blank tier means no filter. Otherwise the tier is stored lowercased.
        this.targetTier = (targetTier == null || targetTier.isBlank()) ? null : targetTier.toLowerCase();
    }

    @Override
    public int onPokestopClaim(String tierName) {
        // Returns 0 for a claim of another tier and 1 otherwise. When a target is set, a null
        // tierName gives 0 because equalsIgnoreCase returns false.
        if (targetTier != null && !targetTier.equalsIgnoreCase(tierName)) return 0;
        return 1;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("required", required);
        if (targetTier != null) obj.addProperty("tier", targetTier);
        return obj;
    }

    @Override
    protected void loadFromJson(JsonObject json) {
        this.required = json.has("required") ? json.get("required").getAsInt() : 1;
        // The tier read from JSON is used as is, without lowercasing; matching still ignores case.
        this.targetTier = json.has("tier") ? json.get("tier").getAsString() : null;
    }

    public String getTargetTier() { return targetTier; }
}
