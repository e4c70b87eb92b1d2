package net.velriro.client.scoreboard.template;

import org.jetbrains.annotations.Nullable;

/**
 * Named visual configurations for the scoreboard panel.
 * Each template defines colors, the INFO-section header text, and footer appearance.
 */
public enum ScoreboardTemplate {
    DEFAULT(
            // colorBackground
            0xBB000011,
            // colorSeparator
            0x55FFFFFF,
            // colorSeparatorGray
            0x44888888,
            // infoTitle
            "",
            // showMedals
            false,
            // footerText
            "",
            // footerColorStart
            0xFFFFE300,
            // footerColorEnd
            0xFFFFAA00
    ),
    LOBBY(
            // Same color scheme as DEFAULT
            0xBB000011,
            0x55FFFFFF,
            0x44888888,
            // infoTitle
            null,
            // showMedals
            false,
            // footerText
            "",
            0xFFFFE300,
            0xFFFFAA00
    ),
    SURVIVAL(
            // Same color scheme as DEFAULT
            0xBB000011,
            0x55FFFFFF,
            0x44888888,
            // infoTitle
            "",
            // showMedals
            true,
            // footerText
            "",
            0xFFFFE300,
            0xFFFFAA00
    );

    /** Panel background ARGB. */
    public final int colorBackground;

    /** Section-separator ARGB. */
    public final int colorSeparator;

    /** Gray separator-line ARGB. */
    public final int colorSeparatorGray;

    /**
     * Text for the INFO section header; may be null.
     */
    @Nullable
    public final String infoTitle;

    /** True when the medal strip should be rendered. */
    public final boolean showMedals;

    /** Footer message text. */
    public final String footerText;

    /**
     * Per-character ARGB colors for the footer gradient.
     * Length equals footerText.length(); interpolated from start to end.
     */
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
        this.footerColors = buildGradient(footerText, footerColorStart, footerColorEnd);
    }

    /** Returns the matching template by name (case-insensitive), or DEFAULT on no match or null input. */
    public static ScoreboardTemplate fromId(@Nullable String id) {
        if (id != null) {
            for (ScoreboardTemplate t : values()) {
                if (t.name().equalsIgnoreCase(id)) return t;
            }
        }
        return DEFAULT;
    }

    private static int[] buildGradient(String text, int start, int end) {
        int n = text.length();
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            float t = (n == 1) ? 0f : (float) i / (n - 1);
            colors[i] = lerpColor(start, end, t);
        }
        return colors;
    }

    private static int lerpColor(int s, int e, float t) {
        int r = (int) (((s >> 16) & 0xFF) * (1f - t) + ((e >> 16) & 0xFF) * t);
        int g = (int) (((s >> 8) & 0xFF) * (1f - t) + ((e >> 8) & 0xFF) * t);
        int b = (int) ((s & 0xFF) * (1f - t) + (e & 0xFF) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
