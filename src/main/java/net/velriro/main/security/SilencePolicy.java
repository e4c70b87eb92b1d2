package net.velriro.main.security;

import java.util.Locale;

/** Acción del operador cuando un jugador no alcanza a verificarse a tiempo. */
public enum SilencePolicy {
    /** Por defecto. Avisa en la consola y a los ops por el chat; el jugador sigue. */
    ALERT_ONLY,
    /** Además de avisar, expulsa al jugador. */
    KICK,
    /** Obsoleta: se trata como ALERT_ONLY, con un único aviso en consola. */
    LIMBO;

    /** Convierte el valor de configuración (sin distinguir mayúsculas). Por defecto {@code ALERT_ONLY}. */
    public static SilencePolicy parse(String raw) {
        if (raw == null) {
            return ALERT_ONLY;
        }
        try {
            return SilencePolicy.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return ALERT_ONLY;
        }
    }
}
