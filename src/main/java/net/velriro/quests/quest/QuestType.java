package net.velriro.quests.quest;

/**
 * Categoría de misión. No existe categoría genérica de fallback: toda misión
 * debe declarar su categoría (campo "type").
 */
public enum QuestType { BASICAS, ROCKET, LEGENDARIOS, AQUA, MAGMA, NORMAL, DAILY, SECONDARY, EVENT }
