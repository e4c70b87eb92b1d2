package net.velriro.client.pokepad.modules.tesoros;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/**
 * Panel de estado del Gacha Gratis dentro del marco del cofre: recuadro 48x37 en textura,
 * a x 13..61 e y 107..144. Texto CENTRADO, APILADO y ESCALADO, porque a escala chasis
 * el recuadro no da para una sola linea larga. El server manda el {@code goal} en SEGUNDOS
 * de tiempo activo -> se formatea aqui a mins/horas.
 */
public final class TesorosGachaPanel {
    // Caja en coordenadas de TEXTURA: (13,107)-(61,144).
    private static final float PANEL_LEFT_TEX = 13f;
    private static final float PANEL_RIGHT_TEX = 61f;
    private static final float FREE_TOP_TEX = 107f;
    private static final float FREE_BOTTOM_TEX = 144f;
    // Tamanos: las aclaraciones van a medio y son las que se caen si la caja se queda pequena;
    // los datos (tiempo / llave lista) se quedan siempre.
    private static final float NOTE_SCALE = 0.5f;
    private static final float COUNT_SCALE = 0.75f;
    // Z del texto, para que quede por encima de lo ya dibujado.
    private static final int TEXT_Z = 260;
    private static final int COLOR_MUTED = 0xFFB0C4DE, COLOR_KEYS = 0xFFFFD75E,
            COLOR_READY = 0xFF6FE36F, COLOR_WAIT = 0xFFE06C6C;

    private TesorosGachaPanel() {}

    /** Dibuja el panel; {@code false} si aun no hay estado o no hay nada que mostrar. */
    public static boolean render(class_332 g, class_327 font, int frameX, int frameY, float chassisScale) {
        // This runs on every frame, so the status request must stay throttled.
        GachaClientNetwork.requestStatusThrottled();
        ClientGachaState st = ClientGachaState.get();
        if (!st.loaded()) return false;
        List<Line> lines = buildLines(st);
        if (lines.isEmpty()) return false;

        // Texture coordinates are scaled by chassisScale and then offset by the frame origin.
        int panelLeft = Math.round(frameX + PANEL_LEFT_TEX * chassisScale);
        int panelRight = Math.round(frameX + PANEL_RIGHT_TEX * chassisScale);
        int topY = Math.round(frameY + FREE_TOP_TEX * chassisScale);
        int bottomY = Math.round(frameY + FREE_BOTTOM_TEX * chassisScale);
        int cx = (panelLeft + panelRight) / 2;
        int wrapW = panelRight - panelLeft;
        int available = bottomY - topY;

        // Envolver + medir; si no cabe el alto, caen las aclaraciones (optional), de la ultima a la
        // primera, hasta que quepa: el tiempo / la llave lista se quedan.
        List<Line> visible = new ArrayList<>(lines);
        List<List<class_5481>> wrapped = wrap(font, visible, wrapW);
        int height = measure(font, visible, wrapped);
        // Goes from last to first and drops only optional notes, stopping once the text fits. Data
        // lines are never removed, so the text can still overflow the box.
        for (int i = visible.size() - 1; i >= 0 && height > available; i--) {
            if (visible.get(i).optional()) {
                visible.remove(i);
                // Wraps again after each removal so that wrapped.get(i) stays paired with
                // visible.get(i).
                wrapped = wrap(font, visible, wrapW);
                height = measure(font, visible, wrapped);
            }
        }
        // When the text overflows, the top is held at topY rather than centred above it.
        int y = topY + Math.max(0, (available - height) / 2);
        for (int i = 0; i < wrapped.size(); i++) {
            y = draw(g, font, wrapped.get(i), cx, y, visible.get(i).scale(), visible.get(i).color());
        }
        return true;
    }

    private static List<List<class_5481>> wrap(class_327 font, List<Line> lines, int wrapW) {
        List<List<class_5481>> wrapped = new ArrayList<>(lines.size());
        for (Line line : lines) wrapped.add(split(font, line.text(), wrapW, line.scale()));
        return wrapped;
    }

    private static int measure(class_327 font, List<Line> lines, List<List<class_5481>> wrapped) {
        int height = 0;
        for (int i = 0; i < lines.size(); i++) height += wrapped.get(i).size() * lineHeight(font, lines.get(i).scale());
        return height;
    }

    private record Line(String text, float scale, int color, boolean optional) {
        static Line dato(String text, float scale, int color) { return new Line(text, scale, color, false); }
        static Line nota(String text, int color) { return new Line(text, NOTE_SCALE, color, true); }
    }

    // Frases del panel segun la fase; lista vacia si la fase no tiene nada que mostrar.
    private static List<Line> buildLines(ClientGachaState st) {
        List<Line> lines = new ArrayList<>();
        long remaining = st.liveRemainingMs();
        switch (st.phase()) {
            case ACCUMULATING -> {
                // While accumulating, zero or less remaining means the goal is met and the key is
                // still pending.
                if (remaining <= 0L) {
                    lines.add(Line.dato("Llave en camino", COUNT_SCALE, COLOR_READY));
                    lines.add(Line.nota("Ya has jugado lo suficiente.", COLOR_MUTED));
                } else {
                    lines.add(Line.nota("Juega " + formatGoal(st.goalSeconds()) + " activa para conseguir tu llave.", COLOR_MUTED));
                    lines.add(Line.dato("Te faltan " + formatRemaining(remaining), COUNT_SCALE, COLOR_KEYS));
                    lines.add(Line.nota("El tiempo AFK no cuenta.", COLOR_MUTED));
                }
            }
            case KEY_READY -> {
                lines.add(Line.dato("Llave lista", COUNT_SCALE, COLOR_READY));
                // The expiry line is small like a note but is a data line, so it is never dropped.
                if (remaining > 0L) lines.add(Line.dato("Caduca en " + formatRemaining(remaining), NOTE_SCALE, COLOR_KEYS));
            }
            case COOLDOWN -> {
                lines.add(Line.nota("Ya recibiste la llave de hoy.", COLOR_MUTED));
                if (remaining > 0L) lines.add(Line.dato("Vuelves a acumular en " + formatRemaining(remaining), COUNT_SCALE, COLOR_WAIT));
            }
            case UNKNOWN -> lines.add(Line.dato("Sin datos de tu progreso.", NOTE_SCALE, COLOR_MUTED));
            // Other phases leave the list empty, which makes render return false.
            default -> { }
        }
        return lines;
    }

    /** Goal del server en {@code goalSeconds} de tiempo activo, a mins/horas. */
    private static String formatGoal(long goalSeconds) {
        // Examples: 7200 gives "2 horas", 5400 gives "1h 30m", 1800 gives "30 minutos".
        if (goalSeconds <= 0L) return "un rato";
        long hours = goalSeconds / 3600L;
        long minutes = (goalSeconds % 3600L) / 60L;
        if (hours > 0L && minutes == 0L) return hours == 1L ? "1 hora" : hours + " horas";
        if (hours > 0L) return hours + "h " + minutes + "m";
        return minutes + " minutos";
    }

    /** Tiempo restante: horas+minutos si quedan horas, minutos+segundos si quedan minutos,
     *  y si no solo segundos. Los negativos cuentan como 0. */
    private static String formatRemaining(long ms) {
        // Examples: 3725000 ms gives "1h 02m", 65000 gives "1m 05s", 9000 gives "9s".
        long totalSeconds = Math.max(0L, ms) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0L) return String.format("%dh %02dm", hours, minutes);
        if (minutes > 0L) return String.format("%dm %02ds", minutes, seconds);
        return seconds + "s";
    }

    /**
     * At least 1 pixel, so a tiny scale still advances y.
     */
    private static int lineHeight(class_327 font, float scale) { return Math.max(1, Math.round(font.field_2000 * scale)); }

    private static List<class_5481> split(class_327 font, String text, int wrapW, float scale) {
        // Wrapping is measured in unscaled font units, so the box width minus a 2-pixel margin is
        // divided by the scale. A 72-pixel box at scale 0.5 wraps at 140.
        int wrap = Math.max(1, Math.round((wrapW - 2) / scale));
        return font.method_1728(class_2561.method_43470(text), wrap);
    }

    /** Dibuja lineas centradas en {@code cx} (cada linea envuelta por separado) a la escala dada; devuelve la y siguiente. */
    private static int draw(class_332 g, class_327 font, List<class_5481> lines, int cx, int topY, float scale, int color) {
        int lineHeight = lineHeight(font, scale);
        for (int i = 0; i < lines.size(); i++) {
            class_5481 line = lines.get(i);
            int width = font.method_30880(line);
            class_4587 pose = g.method_51448();
            pose.method_22903();
            // TEXT_Z deja el texto por encima de lo ya dibujado.
            pose.method_46416(cx, topY + i * lineHeight, TEXT_Z);
            pose.method_22905(scale, scale, 1f);
            g.method_51430(font, line, -width / 2, 0, color, false);
            pose.method_22909();
        }
        // Returns the y just below the block so the next line stacks under it.
        return topY + lines.size() * lineHeight;
    }
}
