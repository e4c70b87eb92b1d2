package net.velriro.main.security;

import java.util.Locale;

/** Qué hacer cuando un informe del cliente contiene algo baneado. */
public enum EnforcementMode {
    /** Se registra la detección, se avisa a los ops y se expulsa al jugador. */
    KICK,
    /** Solo vigilar: se registra la detección y se avisa a los ops; el jugador sigue. */
    WATCH;

    /** Convierte el valor de configuración (sin distinguir mayúsculas); si no es válido, {@code fallback}. */
    public static EnforcementMode parse(String raw, EnforcementMode fallback) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }
        try {
            return EnforcementMode.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
