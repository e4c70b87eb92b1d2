package net.velriro.client.pokepad.phone;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.velriro.client.pokepad.state.PokePadStatusState;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Fila compacta de saldo. El icono es un PNG de 10x10; la cantidad va a su
 * derecha y se escala hacia abajo si no entraria en el ancho disponible.
 */
@Environment(EnvType.CLIENT)
public final class CoinBalanceRow {

    /**
     * Both icons are drawn as whole 10x10 textures at 1:1, so ICON_SIZE must match the PNG size.
     */
    private static final class_2960 DIOSESCOINS_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/diosescoins.png");
    private static final class_2960 POKEDOLLAR_ICON =
            class_2960.method_60655("pokepad", "textures/gui/sprites/pokedollar.png");

    public static final int ICON_SIZE = 10;
    /**
     * Horizontal space between the icon and the amount. It is also taken from the text budget:
     * maxTextW = areaW - ICON_SIZE - TEXT_GAP.
     */
    private static final int TEXT_GAP = 3;
    /** Blanco para el saldo. */
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    /** Morado del "$" de PokeDollars. */
    private static final int COLOR_PD_DOLLAR = 0xFF6FE36F;
    /** Escala base del texto; se reduce si superara la columna disponible. */
    private static final float BASE_TEXT_SCALE = 0.85714287f;
    /** Altura visible del glifo de texto sin escalar, para centrar verticalmente
     * junto a los 10 px del .png. */
    private static final int GLYPH_H = 7;

    /**
     * Static helpers only; never instantiated.
     */
    private CoinBalanceRow() {}

    /**
     * Fila de saldo centrada como bloque: su ancho depende del texto, asi
     * que el icono queda junto a las cifras y el conjunto salta entre paginas.
     */
    public static void draw(class_332 graphics, class_327 font, int areaX, int rowY,
                            int areaW) {
        PokePadStatusState.Snapshot status = PokePadStatusState.getSnapshot();
        // Groups thousands with dots, e.g. 1234567 becomes "1.234.567". A dash stands in when the
        // balance is not available, so the text is never empty and the scale division never sees
        // zero.
        String amount = status.coinsAvailable()
                ? String.format(Locale.GERMANY, "%,d", status.coins()) : "—";
        drawRow(graphics, font, DIOSESCOINS_ICON, amount, areaX, rowY, areaW, false);
    }

    /**
     * Misma fila con el icono anclado a la izquierda (fijo) y el texto hacia la
     * derecha, asi el icono no salta al paginar aunque el texto mida distinto.
     */
    public static void drawFixedIcon(class_332 graphics, class_327 font, int areaX, int rowY,
                                     int areaW) {
        PokePadStatusState.Snapshot status = PokePadStatusState.getSnapshot();
        String amount = status.coinsAvailable()
                ? String.format(Locale.GERMANY, "%,d", status.coins()) : "—";
        // Same sizing as draw(); only the icon anchor changes. The icon sits at areaX + 2 whatever
        // the text width.
        drawRow(graphics, font, DIOSESCOINS_ICON, amount, areaX, rowY, areaW, true);
    }

    /**
     * Fila de PokeDollars: icono a la izquierda y la cantidad seguida de "$" en
     * morado, bloque anclado a la derecha contra {@code rightEdge}. Si el bloque
     * supera la columna disponible, el texto se escala hacia abajo empezando desde
     * {@link #BASE_TEXT_SCALE}.
     */
    public static void drawPokedollars(class_332 graphics, class_327 font, int areaX, int rowY,
                                        int areaW, int rightEdge) {
        PokePadStatusState.Snapshot status = PokePadStatusState.getSnapshot();
        String amount = status.pokedollarsAvailable()
                ? String.format(Locale.GERMANY, "%,d", status.pokedollars()) : "—";
        String dollar = "$";
        // The icon and gap are reserved even though only the text is scaled. Floored at 1 so a
        // very narrow column still gives a positive, tiny scale.
        int maxTextW = Math.max(1, areaW - ICON_SIZE - TEXT_GAP);
        int textW = font.method_1727(amount) + font.method_1727(dollar);
        // Never grows past the base scale, only shrinks. Example: areaW 60 gives maxTextW 47; a
        // text width of 60 gives 47/60 ≈ 0.78 instead of the base scale.
        float scale = Math.min(BASE_TEXT_SCALE, (float) maxTextW / textW);

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        graphics.method_25293(POKEDOLLAR_ICON, areaX + 2, rowY, ICON_SIZE, ICON_SIZE, 0f, 0f, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

        // Centres the scaled glyph height inside the 10 px icon. At the base scale, 7 * scale is
        // 6, so textY = rowY + 2.
        float textY = rowY + (ICON_SIZE - GLYPH_H * scale) / 2f;
        int amountW = Math.round(font.method_1727(amount) * scale);
        int dollarW = Math.round(font.method_1727(dollar) * scale);
        // Example: at the base scale, round(1.71) = 2 px. At scale 0.2, round(0.4) = 0, so the
        // floor keeps 1 px.
        int gap = Math.max(1, Math.round(2f * scale)); // gap mínimo entre digito y "$"
        // Laid out right to left: "$" ends exactly at rightEdge and the amount ends one gap before
        // it. areaX positions only the icon.
        int dollarX = rightEdge - dollarW;
        int amountX = dollarX - gap - amountW;
        drawScaled(graphics, font, amount, amountX, textY, scale, COLOR_TEXT);
        drawScaled(graphics, font, dollar, dollarX, textY, scale, COLOR_PD_DOLLAR);
    }

    /** Helper de texto con escala overflow. Translate + scale + draw + pop. */
    private static void drawScaled(class_332 graphics, class_327 font, String text,
                                    int x, float y, float scale, int color) {
        var pose = graphics.method_51448();
        pose.method_22903();
        // x is in screen pixels before scaling, so the text's top-left corner lands at (x, y)
        // whatever the scale.
        pose.method_46416((float) x, y, 0);
        pose.method_22905(scale, scale, 1f);
        graphics.method_51433(font, text, 0, 0, color, true);
        // Pop must pair with the push above, or the translate and scale leak into everything drawn
        // afterwards.
        pose.method_22909();
    }

    private static void drawRow(class_332 graphics, class_327 font, class_2960 icon, String text,
                                int areaX, int rowY, int areaW, boolean fixedIcon) {
        int maxTextW = Math.max(1, areaW - ICON_SIZE - TEXT_GAP);
        int textW = font.method_1727(text);
        float scale = Math.min(BASE_TEXT_SCALE, (float) maxTextW / textW);
        // Width actually occupied on screen. It is used to centre icon plus text as one block.
        int scaledTextW = Math.round(textW * scale);
        int rowW = ICON_SIZE + TEXT_GAP + scaledTextW;
        // Centred mode: e.g. areaW 80 and rowW 50 put the icon at areaX + 15. A wider amount moves
        // the icon left.
        int iconX = fixedIcon ? areaX + 2 : areaX + (areaW - rowW) / 2;

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // 10x10 pedido sobre PNG 10x10: escala 1:1 (las texturas van a tamano natural).
        graphics.method_25293(icon, iconX, rowY, ICON_SIZE, ICON_SIZE, 0f, 0f, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

        int textX = iconX + ICON_SIZE + TEXT_GAP;
        float textY = rowY + (ICON_SIZE - GLYPH_H * scale) / 2f;
        var pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416((float) textX, textY, 0);
        pose.method_22905(scale, scale, 1f);
        graphics.method_51433(font, text, 0, 0, COLOR_TEXT, true);
        pose.method_22909();
    }
}
