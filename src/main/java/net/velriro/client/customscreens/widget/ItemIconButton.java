/*
 * Draws a pressable button with a scaled item icon near the top and its label near the bottom,
 * over the standard button sprite, with an optional one-pixel outline. Pressing runs the supplied
 * Runnable, and narration is delegated to method_37021.
 */
package net.velriro.client.customscreens.widget;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_8666;

public class ItemIconButton extends class_4264 {

    private static final class_8666 SPRITES = new class_8666(
            class_2960.method_60656("widget/button"),
            class_2960.method_60656("widget/button_disabled"),
            class_2960.method_60656("widget/button_highlighted")
    );

    private static final int LABEL_ACTIVE_COLOR = 0xFFFFFFFF;

    private static final int LABEL_INACTIVE_COLOR = 0xFFA0A0A0;

    private static final int ICON_PADDING_TOP = 3;

    private static final int LABEL_PADDING_BOTTOM = 3;

    /**
     * Passing 0 as borderColor turns the outline off, so fully transparent black cannot be used as
     * an outline color.
     */
    public static final int NO_BORDER = 0;

    private final class_1799 iconStack;

    /**
     * Multiplier on the 16-pixel item size; for example, 1.5 draws a 24-pixel icon.
     */
    private final float iconScale;

    private final class_2561 label;

    private final int borderColor;

    private final Runnable onClick;

    public ItemIconButton(int x, int y, int width, int height,
                          class_1799 iconStack, float iconScale, class_2561 label, int borderColor, Runnable onClick) {
        super(x, y, width, height, label);
        this.iconStack = iconStack;
        this.iconScale = iconScale;
        this.label = label;
        this.borderColor = borderColor;
        this.onClick = onClick;
    }

    @Override
    public void method_25306() {
        this.onClick.run();
    }

    @Override
    protected void method_48579(class_332 drawContext, int mouseX, int mouseY, float partialTick) {
        // The sprite set picks the normal, disabled or highlighted texture from field_22763 and
        // method_25367.
        drawContext.method_52706(
                SPRITES.method_52729(this.field_22763, this.method_25367()),
                this.method_46426(), this.method_46427(),
                this.field_22758, this.field_22759
        );

        int iconPx = Math.round(16f * iconScale);
        // Centers the icon horizontally: for width 40 and a 24-pixel icon, iconX is x + 8, and its
        // top sits 3 pixels below the button edge.
        int iconX = this.method_46426() + (this.field_22758 - iconPx) / 2;
        int iconY = this.method_46427() + ICON_PADDING_TOP;

        // Push/pop keeps the translate and scale off the label and outline drawn afterwards.
        // Because the translate comes first, the item drawn at 0,0 is scaled from the icon's
        // corner.
        drawContext.method_51448().method_22903();
        drawContext.method_51448().method_46416(iconX, iconY, 0f);
        drawContext.method_51448().method_22905(iconScale, iconScale, 1f);
        drawContext.method_51427(iconStack, 0, 0);
        drawContext.method_51448().method_22909();

        class_327 font = class_310.method_1551().field_1772;
        int textW = font.method_27525(label);
        int textX = this.method_46426() + (this.field_22758 - textW) / 2;
        // Subtracting font.field_2000 and the padding places the text so it ends 3 pixels above
        // the bottom edge.
        int textY = this.method_46427() + this.field_22759 - font.field_2000 - LABEL_PADDING_BOTTOM;
        int color = this.field_22763 ? LABEL_ACTIVE_COLOR : LABEL_INACTIVE_COLOR;
        drawContext.method_51439(font, label, textX, textY, color, true);

        if (borderColor != NO_BORDER) {
            int x0 = this.method_46426();
            int y0 = this.method_46427();
            int x1 = x0 + this.field_22758;
            int y1 = y0 + this.field_22759;
            // Each strip is 1 pixel thick and lies inside the button bounds, so the outline covers
            // the sprite's outer pixels.
            drawContext.method_25294(x0, y0, x1, y0 + 1, borderColor);  // top
            drawContext.method_25294(x0, y1 - 1, x1, y1, borderColor);  // bottom
            drawContext.method_25294(x0, y0, x0 + 1, y1, borderColor);  // left
            drawContext.method_25294(x1 - 1, y0, x1, y1, borderColor);  // right
        }
    }

    @Override
    protected void method_47399(class_6382 narrationElementOutput) {
        this.method_37021(narrationElementOutput);
    }
}
