package net.velriro.quests.quest;

import java.util.List;

/**
 * Datos de un Pokemon rival derrotado que leen las tareas COBBLEMON_DEFEAT.
 *
 * @param species       especie en minusculas
 * @param types         tipos en minusculas
 * @param level         nivel del rival
 * @param relativeLevel nivel del rival menos el del primer Pokemon del equipo del jugador
 * @param wild          si era un Pokemon salvaje (no de un entrenador ni de otro jugador)
 */
public record DefeatContext(String species, List<String> types, int level,
                            int relativeLevel, boolean wild) {
}
