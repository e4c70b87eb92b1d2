/*
 * Describes a quest reward as an immutable record: a RewardType, a value string, an amount, a
 * command source, optional display overrides, and a list of nested Entry records that each add a
 * weight. The shorter constructors set the display fields to "", "" and 0, and entries to an empty
 * immutable list. toJson and fromJson round-trip through Gson. writeDisplay drops blank display
 * text and non-positive customModelData, and the readers turn missing keys back into "" and 0, so
 * those defaults survive a round trip.
 */
package net.velriro.quests.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public record QuestReward(
        RewardType type,
        String value,
        int amount,
        String commandSource,
        String displayName,
        String displayIcon,
        int customModelData,
        List<Entry> entries
) {

    public QuestReward(RewardType type, String value, int amount, String commandSource, List<Entry> entries) {
        this(type, value, amount, commandSource, "", "", 0, entries);
    }

    public QuestReward(RewardType type, String value, int amount, String commandSource) {
        this(type, value, amount, commandSource, "", "", 0, List.of());
    }

    public QuestReward(RewardType type, String value, int amount) {
        this(type, value, amount, "", "", "", 0, List.of());
    }

    public enum RewardType {
        ITEM, XP, MONEY, COMMAND, TABLE, CHOICE
    }

    /**
     * One weighted option inside a reward. It repeats the reward fields but has no entries of its
     * own, so nesting stops at one level.
     */
    public record Entry(
            RewardType type,
            String value,
            int amount,
            int weight,
            String commandSource,
            String displayName,
            String displayIcon,
            int customModelData
    ) {

        public Entry(RewardType type, String value, int amount, int weight, String commandSource) {
            this(type, value, amount, weight, commandSource, "", "", 0);
        }

        public JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("type", type.name());
            obj.addProperty("value", value);
            obj.addProperty("amount", amount);
            obj.addProperty("weight", weight);
            obj.addProperty("commandSource", commandSource);
            writeDisplay(obj, displayName, displayIcon, customModelData);
            return obj;
        }

        /**
         * type is required and must match a RewardType name exactly. A missing weight becomes 1, a
         * negative weight is clamped to 0 (-4 reads as 0), and a missing amount becomes 0.
         */
        public static Entry fromJson(JsonObject json) {
            RewardType type = RewardType.valueOf(json.get("type").getAsString());
            String value = json.has("value") && !json.get("value").isJsonNull() ? json.get("value").getAsString() : "";
            int amount = json.has("amount") ? json.get("amount").getAsInt() : 0;
            int weight = json.has("weight") ? Math.max(0, json.get("weight").getAsInt()) : 1;
            String commandSource = json.has("commandSource") ? json.get("commandSource").getAsString() : "";
            return new Entry(type, value, amount, weight, commandSource, readString(json, "displayName"), readString(json, "displayIcon"), readCustomModelData(json));
        }
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type.name());
        obj.addProperty("value", value);
        obj.addProperty("amount", amount);
        obj.addProperty("commandSource", commandSource);
        writeDisplay(obj, displayName, displayIcon, customModelData);
        // The entries key is written only when there is at least one entry; without the key,
        // fromJson returns an empty list.
        if (entries != null && !entries.isEmpty()) {
            JsonArray arr = new JsonArray();
            for (Entry e : entries) {
                arr.add(e.toJson());
            }
            obj.add("entries", arr);
        }
        return obj;
    }

    public static QuestReward fromJson(JsonObject json) {
        RewardType type = RewardType.valueOf(json.get("type").getAsString());
        String value = json.has("value") && !json.get("value").isJsonNull() ? json.get("value").getAsString() : "";
        int amount = json.has("amount") ? json.get("amount").getAsInt() : 0;
        String commandSource = json.has("commandSource") ? json.get("commandSource").getAsString() : "";
        List<Entry> entries = new ArrayList<>();
        // Elements that are not JSON objects are skipped, so [{...}, 5, null] yields one entry.
        // The list built here is a mutable ArrayList, unlike the List.of() from the short
        // constructors.
        if (json.has("entries") && json.get("entries").isJsonArray()) {
            for (JsonElement el : json.getAsJsonArray("entries")) {
                if (el != null && el.isJsonObject()) {
                    entries.add(Entry.fromJson(el.getAsJsonObject()));
                }
            }
        }
        return new QuestReward(type, value, amount, commandSource, readString(json, "displayName"), readString(json, "displayIcon"), readCustomModelData(json), entries);
    }

    private static void writeDisplay(JsonObject obj, String displayName, String displayIcon, int customModelData) {
        if (displayName != null && !displayName.isBlank()) {
            obj.addProperty("displayName", displayName);
        }
        if (displayIcon != null && !displayIcon.isBlank()) {
            obj.addProperty("displayIcon", displayIcon);
        }
        if (customModelData > 0) {
            obj.addProperty("customModelData", customModelData);
        }
    }

    private static String readString(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    /**
     * Negative values are clamped to 0 (-3 reads as 0), which matches writeDisplay writing only
     * values above 0.
     */
    private static int readCustomModelData(JsonObject json) {
        if (json.has("customModelData") && !json.get("customModelData").isJsonNull()) {
            return Math.max(0, json.get("customModelData").getAsInt());
        }
        return 0;
    }
}
