/*
 * A text field that draws its own box and renders its text at a fixed scale. It supports an
 * optional background sprite, a grey hint when the box is empty and unfocused, and a suffix drawn
 * after the cursor. Subclasses can override displayText to change only what is drawn for the
 * value, and suffixText to add a trailing label. When the text is too long, characters are clipped
 * from the left so the end stays in view.
 */
package net.velriro.client.pokepad.widget;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4587;

public class ScaledEditBox extends class_342 {

    private static final int COLOR_BG      = 0x55000000;
    private static final int COLOR_BORDER  = 0xFF6E7A99;
    private static final int COLOR_FOCUS   = 0xFFFFFFFF;
    private static final int COLOR_TEXT    = 0xFFE8E8E8;
    private static final int COLOR_HINT    = 0xFF808080;

    private final class_327 font;
    private final float textScale;
    private class_2561 hintText = class_2561.method_43473();
    /**
     * When null, a translucent fill with a one-pixel border is drawn, and the border turns white
     * while the box is focused.
     */
    private class_2960 backgroundSprite = null;
    private int textPadding = 3;

    public void setBackgroundSprite(class_2960 sprite) {
        this.backgroundSprite = sprite;
    }

    public void setTextPadding(int px) {
        // Negative padding is clamped to 0.
        this.textPadding = Math.max(0, px);
    }

    public ScaledEditBox(class_327 font, int x, int y, int width, int height,
                         float textScale, class_2561 caption) {
        super(font, x, y, width, height, caption);
        this.font = font;
        this.textScale = textScale;
    }

    public void setHintText(class_2561 hint) {
        this.hintText = hint == null ? class_2561.method_43473() : hint;
    }

    /**
     * Hook for subclasses. The returned string is only drawn, never written back to the field's
     * value.
     */
    protected String displayText(String value) { return value; }

    protected String suffixText() { return ""; }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Nothing at all is drawn while the parent's method_1885 check is false.
        if (!this.method_1885()) return;

        int x = this.method_46426();
        int y = this.method_46427();
        int w = this.method_25368();
        int h = this.method_25364();

        if (backgroundSprite != null) {
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            context.method_25293(backgroundSprite, x, y, w, h, 0f, 0f, w, h, w, h);
        } else {
            context.method_25294(x, y, x + w, y + h, COLOR_BG);
            context.method_49601(x, y, w, h, this.method_25370() ? COLOR_FOCUS : COLOR_BORDER);
        }

        String value = this.method_1882();
        // The hint appears only when the value is empty and the box is unfocused. A focused empty
        // box shows an empty string with the cursor at the left padding.
        boolean empty = value.isEmpty() && !this.method_25370();
        String shown = empty ? hintText.getString() : displayText(value);
        String suffix = empty ? "" : suffixText();
        int color = empty ? COLOR_HINT : COLOR_TEXT;

        int textX = x + textPadding;
        float suffixScaled = suffix.isEmpty() ? 0f : font.method_1727(suffix);
        // Widths are compared in unscaled font units: the inner width minus both paddings is
        // divided by textScale, then the suffix width is subtracted. Example: w 100, padding 3 and
        // scale 0.5 give 188 units, and a 20-unit suffix leaves 168.
        float availableScaled = Math.max(0f, (w - textPadding * 2) / textScale - suffixScaled);
        if (font.method_1727(shown) > availableScaled) {
            int start = 0;
            // Leading characters are dropped one at a time until the remaining tail fits, and each
            // step re-measures the whole remainder.
            while (start < shown.length() && font.method_1727(shown.substring(start)) > availableScaled)
                start++;
            shown = shown.substring(start);
        }

        // Centres the scaled 9-unit line height within the box height.
        int textY = y + Math.round((h - (9 * textScale)) / 2f);

        drawScaled(context, shown, textX, textY, color);

        // The cursor is placed right after the visible text, converted back to pixels with
        // textScale, so it always sits at the end of the shown string.
        int cursorX = textX + Math.round(font.method_1727(shown) * textScale);
        // Blinks with a one-second period: the cursor is drawn during every other 500 ms interval.
        if (!empty && this.method_25370() && (System.currentTimeMillis() / 500L % 2L == 0L))
            context.method_25294(cursorX, textY, cursorX + 1, textY + Math.round(9 * textScale), COLOR_TEXT);
        // The suffix is drawn one pixel past the cursor position in the hint colour, so it follows
        // the text as it grows.
        if (!suffix.isEmpty())
            drawScaled(context, suffix, cursorX + 1, textY, COLOR_HINT);
    }

    /**
     * Translates to the pixel position and then scales, so drawing at 0,0 puts the text's top-left
     * corner exactly at xPx, yPx.
     */
    private void drawScaled(class_332 context, String text, int xPx, int yPx, int color) {
        class_4587 pose = context.method_51448();
        pose.method_22903();
        pose.method_46416(xPx, yPx, 0f);
        pose.method_22905(textScale, textScale, 1.0f);
        context.method_51433(font, text, 0, 0, color, false);
        pose.method_22909();
    }
}
