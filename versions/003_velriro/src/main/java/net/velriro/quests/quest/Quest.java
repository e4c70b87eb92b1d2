/*
 * Holds one quest definition and converts it to and from a Gson JsonObject. The definition covers
 * its identity, text, type, active flag, dependency ids with a minimum count, an x/y position, an
 * optional icon, tasks and rewards. fromJson fills defaults for absent optional keys and hands
 * each task element to QuestTask.fromJson and each reward element to QuestReward.fromJson. toJson
 * leaves out empty dependencies, the icon when empty, and the minimum when not positive. The
 * prerequisite accessors keep an older single-prerequisite form working on top of the dependency
 * list.
 */
package net.velriro.quests.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.velriro.quests.QuestsConstants;

/**
 * Representa una misión completa.
 */
public final class Quest {

	private String id;
	private String title;
	private String description;
	private QuestType type;
	private boolean active;

	/**
	 * Never null through the constructor, fromJson, setDependencies or setPrerequisiteId, since
	 * each of them installs a list.
	 */
	private List<String> dependencies;
	private int minRequiredDependencies;

	private double x;
	private double y;
	private String icon;
	/**
	 * The getters return these lists themselves, so changes a caller makes to them change the
	 * quest.
	 */
	private List<QuestTask> tasks = new ArrayList<>();
	private List<QuestReward> rewards = new ArrayList<>();

	/**
	 * These defaults match what fromJson uses when "active" or "type" is absent.
	 */
	public Quest() {
		this.dependencies = new ArrayList<>();
		this.active = true;
		this.type = QuestType.BASICAS;
	}

	public JsonObject toJson() {
		JsonObject obj = new JsonObject();

		obj.addProperty("id", id);
		obj.addProperty("title", title);
		obj.addProperty("description", description);
		// Written as the constant's name so that parseType can read it back with valueOf.
		obj.addProperty("type", type.name());
		obj.addProperty("active", active);

		// Se serializa como 'dependencies' (array).
		if (dependencies != null && !dependencies.isEmpty()) {
			JsonArray depsArray = new JsonArray();
			for (String dep : dependencies) {
				depsArray.add(dep);
			}
			obj.add("dependencies", depsArray);
			
			// Only written inside the non-empty dependency branch, so a minimum saved with no
			// dependencies reloads as 0.
			if (minRequiredDependencies > 0) {
                        obj.addProperty("minRequiredDependencies", minRequiredDependencies);
			}
		}

		obj.addProperty("x", x);
		obj.addProperty("y", y);
        if (icon != null && !icon.isEmpty()) {
		      obj.addProperty("icon", icon);
        }

		JsonArray tasksArray = new JsonArray();
        for (QuestTask task : tasks) {
        JsonObject taskJson = task.toJson();
        // QuestTask.fromJson reads the same "taskDesc" key, so the description survives a save and
        // load; a null or empty description is not written and reloads as null.
        if (task.getTaskDescription() != null && !task.getTaskDescription().isEmpty()) {
                    taskJson.addProperty("taskDesc", task.getTaskDescription());
        }
        tasksArray.add(taskJson);
        }
		obj.add("tasks", tasksArray);

		JsonArray rewardsArray = new JsonArray();
		for (QuestReward reward : rewards) {
			rewardsArray.add(reward.toJson());
		}
		obj.add("rewards", rewardsArray);

		return obj;
	}

	public static Quest fromJson(JsonObject json) {
		Quest quest = new Quest();

		// id and title get no default: if either key is absent, getAsString is called on null and
		// the whole quest fails to load.
		quest.id = json.get("id").getAsString();
		quest.title = json.get("title").getAsString();
		quest.description = json.has("description") && !json.get("description").isJsonNull()
			? json.get("description").getAsString() : "";
		
		quest.type = parseType(json);
		quest.active = json.has("active") ? json.get("active").getAsBoolean() : true;

		parseDependencies(quest, json);

		quest.x = json.has("x") && !json.get("x").isJsonNull()
			? json.get("x").getAsDouble() : 0.0;
		quest.y = json.has("y") && !json.get("y").isJsonNull()
			? json.get("y").getAsDouble() : 0.0;
		quest.icon = json.has("icon") && !json.get("icon").isJsonNull()
			? json.get("icon").getAsString() : null;

		// Each task is parsed on its own, and a failing one is logged and skipped. For example,
		// with three tasks where the second is invalid, the quest loads two tasks and the third
		// moves to index 1.
		for (JsonElement element : json.getAsJsonArray("tasks")) {
			try {
				quest.tasks.add(QuestTask.fromJson(element.getAsJsonObject()));
			} catch (Exception ex) {
				QuestsConstants.LOGGER.warn("[Quests] Task invalida en la mision '{}', se omite: {}",
					quest.id, element);
			}
		}

		// Rewards have no per-element guard, so one invalid reward makes fromJson throw for the
		// whole quest.
		for (JsonElement element : json.getAsJsonArray("rewards")) {
			quest.rewards.add(QuestReward.fromJson(element.getAsJsonObject()));
		}

		return quest;
	}

	/**
	 * Falls back to BASICAS when "type" is absent, JSON null, or not a QuestType name; for example
	 * "WEEKLY" gives BASICAS.
	 */
	private static QuestType parseType(JsonObject json) {
		if (!json.has("type") || json.get("type").isJsonNull()) {
			return QuestType.BASICAS;
		}
		try {
			return QuestType.valueOf(json.get("type").getAsString());
		} catch (IllegalArgumentException ex) {
			return QuestType.BASICAS;
		}
	}

	/**
	 * Rebuilds the list from scratch. A "dependencies" array takes precedence and skips null and
	 * blank entries, so ["a", "", null, "b"] gives [a, b]. Only when that key is absent or not an
	 * array is "prerequisiteId" read as a single dependency.
	 */
	private static void parseDependencies(Quest quest, JsonObject json) {
		// Se intenta leer el campo actual ("dependencies").
		quest.dependencies = new ArrayList<>();
		if (json.has("dependencies") && json.get("dependencies").isJsonArray()) {
			for (JsonElement el : json.getAsJsonArray("dependencies")) {
				if (el == null || el.isJsonNull()) continue;
				String dep = el.getAsString();
				if (dep != null && !dep.isBlank()) {
					quest.dependencies.add(dep);
				}
			}
		} 
		// Se intenta leer el campo legacy ("prerequisiteId"). Si nada, se ignora.
		else if (json.has("prerequisiteId") && !json.get("prerequisiteId").isJsonNull()) {
			String legacy = json.get("prerequisiteId").getAsString();
			if (legacy != null && !legacy.isBlank()) {
				quest.dependencies.add(legacy);
			}
		}
		
		// Read whichever branch ran above, defaulting to 0 when absent or null.
		quest.minRequiredDependencies = json.has("minRequiredDependencies") && !json.get("minRequiredDependencies").isJsonNull()
									? json.get("minRequiredDependencies").getAsInt() : 0;
	}

	// -------------------------------------------------------
	// Getters / Setters
	// -------------------------------------------------------
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public QuestType getType() { return type; }
	public void setType(QuestType type) { this.type = type; }

	public boolean isActive() { return active; }
	public void setActive(boolean active) { this.active = active; }

	public List<QuestTask> getTasks() { return tasks; }
	public void setTasks(List<QuestTask> tasks) { this.tasks = tasks; }

	public List<QuestReward> getRewards() { return rewards; }
	public void setRewards(List<QuestReward> rewards) { this.rewards = rewards; }

	public List<String> getDependencies() { return dependencies; }
	/**
	 * null is turned into an empty list so that the non-null rule for dependencies holds.
	 */
	public void setDependencies(List<String> dependencies) {
		this.dependencies = dependencies != null ? dependencies : new ArrayList<>();
	}
	
        public int getMinRequiredDependencies() { return minRequiredDependencies; }
	public void setMinRequiredDependencies(int minRequiredDependencies) { 
	    this.minRequiredDependencies = minRequiredDependencies; 
        }

	// Métodos de compatibilidad: usan dependencies[0] como "el prerequisito principal".
	public String getPrerequisiteId() {
		return dependencies != null && !dependencies.isEmpty() ? dependencies.get(0) : null;
	}
	
	/**
	 * Replaces the whole list, so any dependencies after the first are lost;
	 * minRequiredDependencies is left unchanged.
	 */
	public void setPrerequisiteId(String prerequisiteId) {
		this.dependencies = new ArrayList<>();
		if (prerequisiteId != null && !prerequisiteId.isBlank()) {
			dependencies.add(prerequisiteId);
		}
	}

	public double getX() { return x; }
	public void setX(double x) { this.x = x; }

	public double getY() { return y; }
	public void setY(double y) { this.y = y; }

	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
}
