package net.velriro.quests.quest;

/**
 * Tipos de mision disponibles.
 */
public enum QuestType {
	/**
	 * Stored by name; an unknown name loads as BASICAS, which is also the default.
	 */
	BASICAS,
	ROCKET,
	NORMAL,
	DAILY,
	SECONDARY,
	EVENT
}
