package net.velriro.client.pokepad.widget;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4587;

/**
 * EditBox que dibuja su texto y su cursor a una escala propia
 * ({@code textScale}), con un margen interior respecto a los bordes del box.
 *
 * <p>Fondo y borde se pintan a mano, o bien un sprite de fondo opcional
 * ({@link #setBackgroundSprite}). El texto queda sin sombra. Si el box está
 * vacío y sin foco se muestra un hint propio en gris; las subclases pueden
 * transformar el texto mostrado ({@link #displayText}) y añadir un sufijo
 * ({@link #suffixText}).
 */
@Environment(EnvType.CLIENT)
public class ScaledEditBox extends class_342 {

    private static final int COLOR_BG = 0x55000000;
    private static final int COLOR_BORDER = 0xFF6E7A99;
    private static final int COLOR_FOCUS = 0xFFFFFFFF;
    private static final int COLOR_TEXT = 0xFFE8E8E8;
    /** Gris del placeholder (hint) y del sufijo. */
    private static final int COLOR_HINT = 0xFF808080;

    /** Escala del texto y del cursor del box. */
    private final float textScale;
    /**
     * The font is kept for measuring and drawing at the custom scale.
     */
    private final class_327 font;
    /** Placeholder mostrado cuando el box está vacío y sin foco. */
    private class_2561 hintText = class_2561.method_43473();

    /** Sprite de fondo opcional; {@code null} = fondo y borde pintados a mano. */
    private class_2960 backgroundSprite = null;

    public void setBackgroundSprite(class_2960 image) { this.backgroundSprite = image; }

    private int textPadding = 3;

    /** Padding horizontal interno (px) entre el borde del box y el texto. Default 3; nunca negativo. */
    public void setTextPadding(int padding) { this.textPadding = Math.max(0, padding); }

    public ScaledEditBox(class_327 font, int x, int y, int w, int h, float textScale, class_2561 text) {
        super(font, x, y, w, h, text);
        this.font = font;
        this.textScale = textScale;
    }

    /** Placeholder propio; desaparece apenas hay texto o foco. {@code null} = sin hint. */
    public void setHintText(class_2561 hintText) {
        this.hintText = hintText == null ? class_2561.method_43473() : hintText;
    }

    /** Texto a mostrar para el valor actual; por defecto, el valor tal cual. */
    protected String displayText(String value) { return value; }

    /** Sufijo dibujado en gris tras el texto; vacío por defecto. */
    protected String suffixText() { return ""; }

    @Override
    public void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Nothing at all is drawn when method_1885() is false.
        if (!method_1885()) return;

        int x = method_46426();
        int y = method_46427();
        int w = method_25368();
        int h = method_25364();

        if (backgroundSprite != null) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            g.method_25293(backgroundSprite, x, y, w, h, 0, 0, w, h, w, h);
        } else {
            g.method_25294(x, y, x + w, y + h, COLOR_BG);
            g.method_49601(x, y, w, h, method_25370() ? COLOR_FOCUS : COLOR_BORDER); // 1px
        }

        String txt = method_1882();
        // The hint shows only while empty and unfocused. Focusing an empty box swaps the hint for
        // the cursor, and no suffix is drawn with the hint.
        boolean show_hint = txt.isEmpty() && !method_25370();
        String raw = show_hint ? hintText.getString() : displayText(txt);
        String suffix = show_hint ? "" : suffixText();
        int color = show_hint ? COLOR_HINT : COLOR_TEXT;

        int innerLeft = x + textPadding;
        // Measured in unscaled font units, the same units as avail_logical.
        float suffix_w = suffix.isEmpty() ? 0f : font.method_1727(suffix);
        // Ancho disponible en unidades lógicas de la fuente (sin escalar).
        float avail_logical = Math.max(0f, (w - textPadding * 2) / textScale
                - suffix_w);
        if (font.method_1727(raw) > avail_logical) {
            // Recorta por la izquierda para que quede visible el final del texto.
            int start = 0;
            // Drops one character at a time from the left. If even one character does not fit, raw
            // ends up empty.
            while (start < raw.length()
                    && font.method_1727(raw.substring(start)) > avail_logical) start++;
            raw = raw.substring(start);
        }

        // Vertically centres one scaled line, rounded to a whole pixel.
        int ty = y + Math.round((h - font.field_2000 * textScale) / 2f);
        drawScaled(g, raw, innerLeft, ty, color);
        // Converts the unscaled width to screen pixels, so the cursor and suffix sit right after
        // the visible text.
        int afterText = innerLeft + Math.round(font.method_1727(raw) * textScale);
        // Cursor parpadeante al final del texto.
        if (!show_hint && method_25370() && System.currentTimeMillis() / 500L % 2L == 0L) {
            g.method_25294(afterText, ty, afterText + 1, ty + Math.round(font.field_2000 * textScale), COLOR_TEXT);
        }
        if (!suffix.isEmpty()) {
            // Drawn 1 px after the text so it does not overlap the 1 px cursor.
            drawScaled(g, suffix, afterText + 1, ty, COLOR_HINT);
        }
    }

    /**
     * Translates before scaling, so x and y are in screen pixels while the text itself is drawn at
     * textScale.
     */
    private void drawScaled(class_332 g, String text, int x, int y, int color) {
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        pose.method_22905(textScale, textScale, 1f);
        g.method_51433(font, text, 0, 0, color, false);
        pose.method_22909();
    }
}
