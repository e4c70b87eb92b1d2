package net.velriro.quests.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public final class PlayerQuestProgress {

	private final String questId;

	// Un contador por task, indexado por posicion.
	private final int[] taskProgress;

	private boolean completed;
	private boolean claimed;

	public PlayerQuestProgress(String questId, int numberOfTasks) {
		this.questId = questId;
		this.taskProgress = new int[numberOfTasks];
		this.completed = false;
		this.claimed = false;
	}

	/**
	 * Incrementa el contador de progreso de una task, sin pasar de maxValue.
	 */
	public void incrementTask(int taskIndex, int increment, int maxValue) {
		// Out-of-range indexes are ignored. The sum is capped, e.g. progress 8 plus increment 5
		// with maxValue 10 gives 10.
		if (taskIndex < 0 || taskIndex >= taskProgress.length) return;
		taskProgress[taskIndex] = Math.min(
			taskProgress[taskIndex] + increment,
			maxValue
		);
	}

	/**
	 * Establece el progreso de una task solo si el nuevo valor es mayor que el actual.
	 */
	public void setTaskProgress(int taskIndex, int value) {
		if (taskIndex < 0 || taskIndex >= taskProgress.length) return;
		// Progress only rises here: with 5 stored, setting 3 leaves 5.
		if (value > taskProgress[taskIndex]) {
			taskProgress[taskIndex] = value;
		}
	}

	/**
	 * Comprueba si todos los objetivos de la mision se han alcanzado.
	 */
	public boolean isAllTasksComplete(Quest quest) {
		List<QuestTask> tasks = quest.getTasks();
		for (int i = 0; i < tasks.size(); i++) {
			// Tasks past the stored array read as 0, so they stay incomplete unless required is 0
			// or less. A quest with no tasks counts as complete.
			if (getTaskProgress(i) < tasks.get(i).getRequired()) return false;
		}
		return true;
	}

	/**
	 * Devuelve el progreso actual de una task.
	 */
	public int getTaskProgress(int taskIndex) {
		if (taskIndex < 0 || taskIndex >= taskProgress.length) return 0;
		return taskProgress[taskIndex];
	}

	// -------------------------------------------------------
	// Serializacion para persistencia
	// -------------------------------------------------------

	public JsonObject toJson() {
		JsonObject obj = new JsonObject();
		obj.addProperty("questId", questId);
		JsonArray progressArray = new JsonArray();
		for (int p : taskProgress) progressArray.add(p);
		obj.add("taskProgress", progressArray);
		obj.addProperty("completed", completed);
		obj.addProperty("claimed", claimed);
		return obj;
	}

	public static PlayerQuestProgress fromJson(JsonObject json) {
		String questId = json.get("questId").getAsString();
		JsonArray progressArray = json.getAsJsonArray("taskProgress");
		// The array length comes from the saved data, not from the quest, and the stored values
		// are copied without any cap.
		PlayerQuestProgress progress = new PlayerQuestProgress(questId, progressArray.size());
		for (int i = 0; i < progressArray.size(); i++) {
			progress.taskProgress[i] = progressArray.get(i).getAsInt();
		}
		// Both completed and claimed must be present in the saved object.
		progress.completed = json.get("completed").getAsBoolean();
		progress.claimed = json.get("claimed").getAsBoolean();
		return progress;
	}

	public String getQuestId() { return questId; }

	public boolean isCompleted() { return completed; }

	public void setCompleted(boolean completed) { this.completed = completed; }

	public boolean isClaimed() { return claimed; }

	public void setClaimed(boolean claimed) { this.claimed = claimed; }
}
