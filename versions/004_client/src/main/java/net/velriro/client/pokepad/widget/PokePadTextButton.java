/*
 * Draws a button as bare text with no background, shrinking the label to fit the button width and
 * never going above a settable maximum scale. The colour follows the active and hover state. The
 * label can be centred or left-aligned, and the click sound can be swapped out.
 */
package net.velriro.client.pokepad.widget;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_7919;

public class PokePadTextButton extends class_4185 {

    private static final int COLOR_NORMAL   = 0xFFCCCCCC;
    private static final int COLOR_HOVER    = 0xFFFFFFFF;
    /**
     * Inactive buttons use a colour with a partly transparent alpha, so disabled labels appear
     * faded.
     */
    private static final int COLOR_INACTIVE = 0x77666666;

    private final String label;
    private boolean leftAligned = false;
    private float maxScale = 1.0f;
    private int normalColor = COLOR_NORMAL;
    private class_3414 clickSound = PokePadSounds.CLICK_SHORT;

    public PokePadTextButton(int x, int y, int w, int h,
                             String label,
                             class_2561 tooltip,
                             class_4185.class_4241 onPress) {
        // The parent receives an empty message. The label is kept in its own field and drawn only
        // by the render override below.
        super(x, y, w, h, class_2561.method_43473(), onPress, field_40754);
        this.label = label;
        if (tooltip != null) {
            this.method_47400(class_7919.method_47407(tooltip));
        }
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        // The inactive state wins over hover, so a disabled button keeps the faded colour even
        // when the mouse is over it.
        int color = !this.field_22763
                ? COLOR_INACTIVE
                : this.method_49606() ? COLOR_HOVER : normalColor;

        class_327 font = class_310.method_1551().field_1772;
        int labelW = font.method_1727(label);

        int paddingPx = leftAligned ? 4 : 2;
        // Math.max keeps the width at least 1, so the division below never uses zero or a negative
        // number.
        int maxTextW = Math.max(1, this.field_22758 - paddingPx);
        // Example: a 120-unit label in a 60px centred button gives maxTextW 58 and scale 58/120 ≈
        // 0.48. A label that fits stays at 1, and maxScale can only lower either result.
        float scale = labelW <= maxTextW ? 1.0f : (float) maxTextW / (float) labelW;
        scale = Math.min(scale, maxScale);

        // 9 is used as the unscaled line height, so scaledH is the text height on screen, and
        // textY centres it vertically.
        int scaledH = Math.round(9 * scale);
        float textX = leftAligned
                ? this.method_46426() + 2
                : this.method_46426() + this.field_22758 / 2.0f;
        float textY = this.method_46427() + (this.field_22759 - scaledH) / 2.0f;

        class_4587 pose = g.method_51448();
        // The push and pop pair keeps the translate and scale limited to this label.
        pose.method_22903();
        pose.method_46416(textX, textY, 0.0f);
        pose.method_22905(scale, scale, 1.0f);
        // After translating to textX and scaling, centred text starts at minus half its unscaled
        // width, so its midpoint lands on textX.
        g.method_51433(font, label,
                leftAligned ? 0 : -labelW / 2,
                0,
                color, false);
        pose.method_22909();
    }

    public void setLeftAligned(boolean v) { this.leftAligned = v; }
    public void setMaxScale(float v) { this.maxScale = v; }
    public void setColor(int color) { this.normalColor = color; }
    public void setClickSound(class_3414 sound) { this.clickSound = sound; }

    /**
     * Plays the configured sound with a fixed 1.0f argument in place of the parent's default
     * click.
     */
    @Override
    public void method_25354(class_1144 handler) {
        handler.method_4873(
                class_1109.method_4758(clickSound, 1.0f));
    }
}
