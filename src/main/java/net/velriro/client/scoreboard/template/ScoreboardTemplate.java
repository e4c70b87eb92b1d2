/*
 * Holds fixed scoreboard styles: panel colors, an optional info title, a medal flag and a footer
 * text whose per-character colors are computed once, when each constant is built.
 */
package net.velriro.client.scoreboard.template;

import org.jetbrains.annotations.Nullable;

public enum ScoreboardTemplate {

    DEFAULT(
            0xBB000011,
            0x55FFFFFF,
            0x44888888,
            null,
            false,
            "ᴘʟᴀʏ.ꜱᴇʀᴠᴇʀ.ᴇxᴀᴍᴘʟᴇ",
            0xFFFFE300, 0xFFFFAA00
    ),

    LOBBY(
            0xBB000011,
            0x55FFFFFF,
            0x44888888,
            null,
            false,
            "ᴘʟᴀʏ.ꜱᴇʀᴠᴇʀ.ᴇxᴀᴍᴘʟᴇ",
            0xFFFFE300, 0xFFFFAA00
    ),

    SURVIVAL(
            0xBB000011,
            0x55FFFFFF,
            0x44888888,
            null,
            true,
            "ᴘʟᴀʏ.ꜱᴇʀᴠᴇʀ.ᴇxᴀᴍᴘʟᴇ",
            0xFFFFE300, 0xFFFFAA00
    );

    public final int colorBackground;
    public final int colorSeparator;
    public final int colorSeparatorGray;
    @Nullable public final String infoTitle;
    public final boolean showMedals;
    public final String footerText;
    public final int[] footerColors;

    ScoreboardTemplate(
            int colorBackground,
            int colorSeparator,
            int colorSeparatorGray,
            @Nullable String infoTitle,
            boolean showMedals,
            String footerText,
            int footerColorStart,
            int footerColorEnd
    ) {
        this.colorBackground = colorBackground;
        this.colorSeparator = colorSeparator;
        this.colorSeparatorGray = colorSeparatorGray;
        this.infoTitle = infoTitle;
        this.showMedals = showMedals;
        this.footerText = footerText;
        // footerColors always has exactly footerText.length() entries, one per UTF-16 char. The
        // two end colors are only used here and are not kept.
        this.footerColors = buildGradient(footerText, footerColorStart, footerColorEnd);
    }

    /**
     * Matching ignores case, so "survival" gives SURVIVAL. Null or any unknown name falls back to
     * DEFAULT instead of failing.
     */
    public static ScoreboardTemplate fromId(@Nullable String id) {
        if (id == null) return DEFAULT;
        for (ScoreboardTemplate t : values()) {
            if (t.name().equalsIgnoreCase(id)) return t;
        }
        return DEFAULT;
    }

    private static int[] buildGradient(String text, int start, int end) {
        int n = text.length();
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            // t runs from 0 at the first char to 1 at the last; with five chars, i = 2 gives 0.5.
            // A single char would divide by zero, so it takes the start color.
            float t = (n == 1) ? 0f : i / (float)(n - 1);
            colors[i] = lerpColor(start, end, t);
        }
        return colors;
    }

    private static int lerpColor(int s, int e, float t) {
        // Each channel blends linearly and truncates. With these footer colors, green goes from
        // 227 to 170, so at t = 0.5 it becomes (int) 198.5 = 198. Input alpha is dropped and the
        // result is forced opaque.
        int r  = (int)(((s >> 16) & 0xFF) * (1-t) + ((e >> 16) & 0xFF) * t);
        int g  = (int)(((s >>  8) & 0xFF) * (1-t) + ((e >>  8) & 0xFF) * t);
        int b  = (int)(( s        & 0xFF) * (1-t) + ( e        & 0xFF) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
