package net.velriro.quests.quest;

import java.util.List;

/**
 * Datos de una captura que leen las tareas COBBLEMON_CATCH.
 *
 * @param species   especie en minusculas (p. ej. "pikachu")
 * @param types     tipos del Pokemon en minusculas (p. ej. "electric")
 * @param level     nivel del Pokemon capturado
 * @param shiny     si es shiny
 * @param legendary si su especie es legendaria
 * @param zona      zona del lugar de captura, o null si no se conoce
 */
public record CaptureContext(String species, List<String> types, int level,
                             boolean shiny, boolean legendary, String zona) {
}
