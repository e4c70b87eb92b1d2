/*
 * Turns a number of seconds into hour, minute and second parts. Each part's text comes from
 * `MessagesConfig`, with `{valor}` replaced by the value, and the parts are joined by a
 * configurable separator.
 */
package net.velriro.pokestops.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.velriro.pokestops.config.MessagesConfig;

/**
 * Formatea un cooldown en segundos a su representación legible.
 * Las unidades y el separador son configurables.
 */
public final class CooldownTimeFormatter {

    private static final long SECONDS_PER_HOUR   = TimeUnit.HOURS.toSeconds(1);
    private static final long SECONDS_PER_MINUTE = TimeUnit.MINUTES.toSeconds(1);
    private static final String VALUE_PLACEHOLDER  = "{valor}";
    private static final String KEY_HOUR      = "formato.tiempo.hora";
    private static final String KEY_MINUTE    = "formato.tiempo.minuto";
    private static final String KEY_SECOND    = "formato.tiempo.segundo";
    private static final String KEY_SEPARATOR = "formato.tiempo.separador";
    private static final String DEFAULT_HOUR      = "{valor}h";
    private static final String DEFAULT_MINUTE    = "{valor}min";
    private static final String DEFAULT_SECOND    = "{valor}s";
    private static final String DEFAULT_SEPARATOR = " ";

    private CooldownTimeFormatter() {}

    /**
     * Formatea un tiempo en segundos en el formato configurable.
     *
     * @param totalSeconds segundos a formatear (los negativos se tratan como 0)
     * @return representación legible, por ejemplo "2h 15min 3s"
     */
    public static String format(long totalSeconds) {
        // Negative input is clamped, so it formats like zero.
        long remaining = Math.max(0, totalSeconds);

        long hours   = remaining / SECONDS_PER_HOUR;
        // For example, 8103 s gives 2 hours, then 903 s left, which is 15 minutes, then 3 seconds:
        // "2h 15min 3s".
        long minutes = (remaining % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
        long seconds = remaining % SECONDS_PER_MINUTE;

        List<String> parts = new ArrayList<>(3);
        if (hours > 0)   parts.add(unit(KEY_HOUR,   DEFAULT_HOUR,   hours));
        if (minutes > 0) parts.add(unit(KEY_MINUTE, DEFAULT_MINUTE, minutes));
        // Seconds are always written when no larger unit was added. Zero therefore gives "0s",
        // while 3600 gives only "1h".
        if (seconds > 0 || parts.isEmpty()) {
            parts.add(unit(KEY_SECOND, DEFAULT_SECOND, seconds));
        }

        return String.join(separator(), parts);
    }

    private static String unit(String key, String fallback, long value) {
        // The configured text is read on every call, so message changes take effect without
        // caching.
        return MessagesConfig.getString(key, fallback)
                .replace(VALUE_PLACEHOLDER, String.valueOf(value));
    }

    private static String separator() {
        return MessagesConfig.getString(KEY_SEPARATOR, DEFAULT_SEPARATOR);
    }
}
