package net.velriro.safari;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constantes del mod.
 */
public final class SafariConstants {

    /** Id del mod. */
    public static final String MOD_ID = "safari";

    /**
     * Named "velriro-safari" rather than after MOD_ID.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("velriro-safari");

    /**
     * Callers prepend this text themselves; the logger does not add it.
     */
    public static final String LOG_PREFIX = "[Safari] ";

    /** Prefijo esperado para activar la Zona Safari. */
    public static final String PREFIX_ESPERADO = "survival-safari";

    /** Nombre de la propiedad que fuerza la activación. */
    public static final String PROPIEDAD_FORZAR = "safari.forzar";

    /**
     * Holds only constants; never instantiated.
     */
    private SafariConstants() {
    }
}
