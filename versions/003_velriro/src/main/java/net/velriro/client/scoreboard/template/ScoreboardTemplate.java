package net.velriro.client.scoreboard.template;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

/**
 * Enum de templates disponibles para el scoreboard custom de VelriRo.
 *
 * <p>Cada valor define propiedades visuales y secciones del panel.
 *
 * <p>Cada template expone:
 * <ul>
 *   <li>{@link #colorBackground} — color semitransparente del fondo del panel</li>
 *   <li>{@link #colorSeparator} — color del separador acento</li>
 *   <li>{@link #colorSeparatorGray} — color del separador gris</li>
 *   <li>{@link #infoTitle} — título del panel de información (o null/blank si no hay)</li>
 *   <li>{@link #showMedals} — {@code true} si el template muestra el panel de medallas</li>
 *   <li>{@link #footerText} — texto del footer</li>
 *   <li>{@link #footerColors} — array precalculado de colores por carácter del footer</li>
 * </ul>
 *
 * <p>Los colores son ARGB ({@code 0xAARRGGBB}, alpha en el byte alto).
 */
@Environment(EnvType.CLIENT)
public enum ScoreboardTemplate {

    /**
     * Template por defecto; también se usa ante ids null o desconocidos.
     * Sin panel de medallas.
     */
    DEFAULT(
        /* colorBackground       */ 0xBB000011,   // casi negro, ~73% alpha
        /* colorSeparator        */ 0x55FFFFFF,   // blanco ~33% (acento)
        /* colorSeparatorGray    */ 0x44888888,   // gris ~27%
        /* infoTitle             */ "",
        /* showMedals          */ false,
        /* footerText            */ "",
        /* footerColorStart      */ 0xFFFFE300,   // amarillo dorado
        /* footerColorEnd        */ 0xFFFFAA00    // naranja dorado
    ),

    /**
     * Lobby: sin título de información ni panel de medallas.
     */
    LOBBY(
        /* colorBackground       */ 0xBB000011,   // casi negro, ~73% alpha
        /* colorSeparator        */ 0x55FFFFFF,   // blanco ~33% (acento)
        /* colorSeparatorGray    */ 0x44888888,   // gris ~27%
        /* infoTitle             */ null,       // sin panel de información
        /* showMedals          */ false,
        /* footerText            */ "",
        /* footerColorStart      */ 0xFFFFE300,   // amarillo dorado
        /* footerColorEnd        */ 0xFFFFAA00    // naranja dorado
    ),

    /**
     * Supervivencia: muestra el panel de medallas.
     */
    SURVIVAL(
        /* colorBackground       */ 0xBB000011,   // casi negro, ~73% alpha
        /* colorSeparator        */ 0x55FFFFFF,   // blanco ~33% (acento)
        /* colorSeparatorGray    */ 0x44888888,   // gris ~27%
        /* infoTitle             */ "",
        /* showMedals          */ true,
        /* footerText            */ "",
        /* footerColorStart      */ 0xFFFFE300,   // amarillo dorado
        /* footerColorEnd        */ 0xFFFFAA00    // naranja dorado
    );

    // ── Campos ───────────────────────────────────────────────────────────────

    /** Color semitransparente del fondo del panel (alpha byte alto). */
    public final int colorBackground;
    /** Color acento del separador (alpha byte alto). */
    public final int colorSeparator;
    /** Color gris del separador (alpha byte alto). */
    public final int colorSeparatorGray;
    /**
     * Título del panel de información. {@code null} o en blanco → no muestra panel.
     */
    @Nullable
    public final String infoTitle;
    /**
     * {@code true} si el template muestra el panel de medallas.
     * Hoy: solo {@link #SURVIVAL}.
     */
    public final boolean showMedals;
    /**
     * Texto del footer.
     * Hoy: vacío en todos los templates.
     */
    public final String footerText;
    /**
     * Colores precalculados por carácter para el gradiente del footer.
     * <strong>No</strong> depende del servidor.
     */
    public final int[] footerColors;

    ScoreboardTemplate(int colorBackground,
                    int colorSeparator,
                    int colorSeparatorGray,
                    @Nullable String infoTitle,
                    boolean showMedals,
                    String footerText,
                    int footerColorStart,
                    int footerColorEnd) {
        this.colorBackground    = colorBackground;
        this.colorSeparator     = colorSeparator;
        this.colorSeparatorGray = colorSeparatorGray;
        this.infoTitle          = infoTitle;
        this.showMedals         = showMedals;
        this.footerText         = footerText;
        this.footerColors       = buildGradient(footerText, footerColorStart, footerColorEnd);
    }

    // ── Parsing ──────────────────────────────────────────────────────────────

    /**
     * Convierte un {@code id} en un valor del enum, sin distinguir mayúsculas.
     * Devuelve {@link #DEFAULT} ante null o un id desconocido.
     */
    public static ScoreboardTemplate fromId(@Nullable String id) {
        if (id != null) {
            for (ScoreboardTemplate t : values()) {
                if (t.name().equalsIgnoreCase(id)) {
                    return t;
                }
            }
        }
        return DEFAULT;
    }

    // ── Helpers de gradiente (interno) ───────────────────────────────────────

    /** Un color por carácter del texto, en gradiente lineal de start a end. */
    private static int[] buildGradient(String text, int start, int end) {
        int n = text.length();
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            float t = (n == 1) ? 0f : (float) i / (n - 1);
            colors[i] = lerpColor(start, end, t);
        }
        return colors;
    }

    /** Interpola RGB entre dos colores con t ∈ [0, 1]; el alpha resultante es opaco. */
    private static int lerpColor(int s, int e, float t) {
        int r = (int) (((s >> 16) & 0xFF) * (1 - t) + ((e >> 16) & 0xFF) * t);
        int g = (int) (((s >> 8)  & 0xFF) * (1 - t) + ((e >> 8)  & 0xFF) * t);
        int b = (int) ((s         & 0xFF) * (1 - t) + (e         & 0xFF) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
