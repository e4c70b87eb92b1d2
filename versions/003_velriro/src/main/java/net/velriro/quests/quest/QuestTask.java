/*
 * Base type for quest objectives: it holds the task type, the required count and an optional
 * description. The event hooks all return 0 unless a subclass overrides them for the events it
 * handles. fromJson turns the "type" string into one of nine concrete subclasses, lets that
 * subclass read its own fields through loadFromJson, then applies "taskDesc".
 */
package net.velriro.quests.quest;

import com.google.gson.JsonObject;

import java.util.List;

import net.velriro.quests.quest.task.BreakBlockTask;
import net.velriro.quests.quest.task.CatchPokemonTask;
import net.velriro.quests.quest.task.CommandTask;
import net.velriro.quests.quest.task.CraftItemTask;
import net.velriro.quests.quest.task.DefeatPokemonTask;
import net.velriro.quests.quest.task.GatherApricornTask;
import net.velriro.quests.quest.task.GatherBerryTask;
import net.velriro.quests.quest.task.InventoryTask;
import net.velriro.quests.quest.task.KillEntityTask;
import net.minecraft.class_1661;
import net.minecraft.class_2960;

/**
 * Representa un objetivo dentro de una mision.
 * Cada tipo de objetivo implementa su propia logica de progreso.
 */
public abstract class QuestTask {

	/**
	 * Fixed by each subclass constructor. required is the target that
	 * PlayerQuestProgress.isAllTasksComplete compares each task's counter against.
	 */
	protected final QuestTaskType type;
	protected int required;
	protected String taskDescription;

	protected QuestTask(QuestTaskType type, int required) {
		this.type = type;
		this.required = required;
	}

	// -------------------------------------------------------
	// Metodos que cada tarea puede sobreescribir
	// segun los eventos que le interesen
	// -------------------------------------------------------

	public int onBlockBreak(class_2960 blockId) { return 0; }

	public int onEntityKill(class_2960 entityTypeId) { return 0; }

	public int onItemCraft(class_2960 itemId, int amount) { return 0; }

	public int onInventoryCheck(class_1661 inventory) { return 0; }

	public int onPokemonCatch(String pokemonSpecies, List<String> types, int level) { return 0; }

	public int onPokemonDefeat(String pokemonSpecies, List<String> types, int level, int relativeLevel) { return 0; }

	public int onBerryGather(String berryId) { return 0; }

	public int onApricornGather(String apricornId) { return 0; }

	/**
	 * Subclasses do not need to handle "taskDesc": fromJson reads it, and Quest.toJson writes it
	 * after calling toJson.
	 */
	public abstract JsonObject toJson();
	protected abstract void loadFromJson(JsonObject obj);

	public static QuestTask fromJson(JsonObject obj) {
		// A missing or unknown "type" throws here; Quest.fromJson catches this and skips the task.
		QuestTaskType taskType = QuestTaskType.valueOf(obj.get("type").getAsString());

		// Covers all nine QuestTaskType constants with no default, so adding a constant without a
		// case here fails to compile.
		QuestTask task = switch (taskType) {
			case BREAK_BLOCK -> new BreakBlockTask();
			case KILL_ENTITY -> new KillEntityTask();
			case CRAFT_ITEM -> new CraftItemTask();
			case INVENTORY -> new InventoryTask();
			case COBBLEMON_CATCH -> new CatchPokemonTask();
			case COBBLEMON_DEFEAT -> new DefeatPokemonTask();
			case GATHER_BERRY -> new GatherBerryTask();
			case GATHER_APRICORN -> new GatherApricornTask();
			case COMMAND -> new CommandTask();
		};

		// Runs before "taskDesc" is read, so a description the subclass sets here is overwritten
		// whenever that key is present and not null.
		task.loadFromJson(obj);

		// Carga de la descripcion personalizada para esta tarea
		if (obj.has("taskDesc") && !obj.get("taskDesc").isJsonNull()) {
			task.taskDescription = obj.get("taskDesc").getAsString();
		}

		return task;
	}

	public QuestTaskType getType() { return type; }

	public int getRequired() { return required; }

	public String getTaskDescription() { return taskDescription; }

	public void setTaskDescription(String taskDescription) { this.taskDescription = taskDescription; }
}
