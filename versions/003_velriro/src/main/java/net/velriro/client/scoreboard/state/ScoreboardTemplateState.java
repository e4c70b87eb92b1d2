package net.velriro.client.scoreboard.state;

import net.velriro.client.scoreboard.template.ScoreboardTemplate;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Almacena el {@link ScoreboardTemplate} activo, elegido por id.
 *
 * {@code volatile} garantiza visibilidad entre hilos sin necesidad de lock.
 *
 * <p>Patrón análogo a {@link ScoreboardConfigState}.
 *
 * <p>Para añadir un template nuevo basta con sumar un valor al enum
 * {@link ScoreboardTemplate}; el parsing del {@code id} es automático.
 *
 * @see ScoreboardTemplate
 * @see ScoreboardClientState
 */
@Environment(EnvType.CLIENT)
public final class ScoreboardTemplateState {

    /**
     * Template actualmente activo.
     * Por defecto {@link ScoreboardTemplate#DEFAULT}.
     */
    private static volatile ScoreboardTemplate active = ScoreboardTemplate.DEFAULT;

    @SuppressWarnings("unused")
    private ScoreboardTemplateState() {}

    /**
     * Actualiza el template activo a partir del {@code id} recibido.
     * Un {@code id} {@code null} o desconocido se trata como {@link ScoreboardTemplate#DEFAULT}.
     *
     * @param templateId nombre del template, sin distinguir mayúsculas
     */
    public static void update(String templateId) {
        active = ScoreboardTemplate.fromId(templateId);
    }

    /**
     * Resetea el template al valor por defecto ({@link ScoreboardTemplate#DEFAULT}).
     */
    public static void clear() {
        active = ScoreboardTemplate.DEFAULT;
    }

    /**
     * Devuelve el template activo.
     *
     * @return template actualmente activo; nunca {@code null}
     */
    public static ScoreboardTemplate get() { return active; }
}
