package net.velriro.quests.quest;

/**
 * Tipos de objetivos que puede tener una mision.
 */
public enum QuestTaskType {
	/**
	 * Names are stored in JSON and parsed with valueOf; renaming one breaks saved tasks.
	 */
	BREAK_BLOCK,
	KILL_ENTITY,
	CRAFT_ITEM,
	INVENTORY,
	COBBLEMON_CATCH,
	COBBLEMON_DEFEAT,
	GATHER_BERRY,
	GATHER_APRICORN,
	COMMAND
}
