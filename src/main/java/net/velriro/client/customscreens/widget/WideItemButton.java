/*
 * Draws a pressable button with an item icon at the left and its label centered in the space to
 * its right, over the standard button sprite. The icon shrinks to fit the height but never grows
 * past 16 pixels. Pressing runs the supplied Runnable, and narration is delegated to method_37021.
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

public class WideItemButton extends class_4264 {

    private static final class_8666 SPRITES = new class_8666(
            class_2960.method_60656("widget/button"),
            class_2960.method_60656("widget/button_disabled"),
            class_2960.method_60656("widget/button_highlighted")
    );

    private static final int LABEL_ACTIVE_COLOR = 0xFFFFFFFF;

    private static final int LABEL_INACTIVE_COLOR = 0xFFA0A0A0;

    private static final int ICON_PADDING_LEFT = 4;

    private static final int ICON_PADDING_VERT = 2;

    private static final int ICON_LABEL_GAP = 3;

    private static final int LABEL_PADDING_RIGHT = 4;

    private static final int ITEM_SPRITE_SIZE = 16;

    private final class_1799 iconStack;

    private final class_2561 label;

    private final Runnable onClick;

    public WideItemButton(int x, int y, int width, int height,
                          class_1799 iconStack, class_2561 label, Runnable onClick) {
        super(x, y, width, height, label);
        this.iconStack = iconStack;
        this.label = label;
        this.onClick = onClick;
    }

    @Override
    public void method_25306() {
        onClick.run();
    }

    @Override
    protected void method_48579(class_332 drawContext, int mouseX, int mouseY, float partialTick) {
        drawContext.method_52706(
                SPRITES.method_52729(this.field_22763, this.method_25367()),
                this.method_46426(), this.method_46427(),
                this.field_22758, this.field_22759
        );

        // Fits the icon into the height minus 2 pixels above and below, capped at 1. Height 20
        // gives scale 1 (16 px). Height 14 gives 10/16 = 0.625 (10 px), placed at y + 2.
        float iconScale = Math.min(1f, (float)(this.field_22759 - ICON_PADDING_VERT * 2) / ITEM_SPRITE_SIZE);
        int iconPx = Math.round(ITEM_SPRITE_SIZE * iconScale);
        int iconX = this.method_46426() + ICON_PADDING_LEFT;
        int iconY = this.method_46427() + (this.field_22759 - iconPx) / 2;

        // Push/pop confines the translate and scale to the item, so the label is drawn unscaled.
        drawContext.method_51448().method_22903();
        drawContext.method_51448().method_46416(iconX, iconY, 0f);
        drawContext.method_51448().method_22905(iconScale, iconScale, 1f);
        drawContext.method_51427(iconStack, 0, 0);
        drawContext.method_51448().method_22909();

        class_327 font = class_310.method_1551().field_1772;
        int textStartX = iconX + iconPx + ICON_LABEL_GAP;
        int textEndX = this.method_46426() + this.field_22758 - LABEL_PADDING_RIGHT;
        // The text area runs from past the icon and a 3-pixel gap to 4 pixels before the right
        // edge, clamped at 0. With x 0 and width 100 it spans 23..96, so a 40-pixel label gets
        // textX 39.
        int textAvailW = Math.max(0, textEndX - textStartX);
        int textW = font.method_27525(label);
        // A label wider than the area gets a negative offset and starts left of textStartX.
        int textX = textStartX + (textAvailW - textW) / 2;
        int textY = this.method_46427() + (this.field_22759 - font.field_2000) / 2;
        int color = this.field_22763 ? LABEL_ACTIVE_COLOR : LABEL_INACTIVE_COLOR;
        drawContext.method_51439(font, label, textX, textY, color, true);
    }

    @Override
    protected void method_47399(class_6382 narrationElementOutput) {
        this.method_37021(narrationElementOutput);
    }
}
