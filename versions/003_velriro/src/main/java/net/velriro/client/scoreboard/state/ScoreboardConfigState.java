package net.velriro.client.scoreboard.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Almacenamiento del lado cliente para la configuración del scoreboard.
 *
 * Soporta un solo campo:
 *  - {@link #hideDate} — si el panel debe ocultar la línea de fecha.
 *
 * {@code volatile} da visibilidad entre hilos sin bloqueo.
 *
 * <p>Mismo diseño que {@link ScoreboardClientState}
 * y {@link MedalClientState}.
 */
@Environment(EnvType.CLIENT)
public final class ScoreboardConfigState {

    /**
     * false por defecto.
     */
    private static volatile boolean hideDate = false;

    @SuppressWarnings("unused")
    private ScoreboardConfigState() {}

    /** Actualiza el estado de configuración con el valor recibido. */
    public static void update(boolean hideDate) {
        ScoreboardConfigState.hideDate = hideDate;
    }

    /** Vuelve al valor por defecto. */
    public static void clear() {
        hideDate = false;
    }

    /** true cuando el cliente debe ocultar la línea de fecha. */
    public static boolean isHideDate() { return hideDate; }
}
