package net.velriro.client.customscreens.widget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_8666;

/**
 * Button with a scaled item icon near the top, a label at the bottom and an optional one-pixel
 * border; clicking runs onClick.
 */
@Environment(EnvType.CLIENT)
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

    /** No se dibuja borde. */
    public static final int NO_BORDER = 0;

    private final class_1799 iconStack;
    private final float iconScale;
    private final class_2561 label;
    private final int borderColor;
    private final Runnable onClick;

    /**
     * @param x          Posición X (píxeles).
     * @param y          Posición Y (píxeles).
     * @param width      Ancho del botón (píxeles).
     * @param height     Alto del botón (píxeles).
     * @param iconStack  ItemStack que se renderiza como icono.
     * @param iconScale  Factor de escala del icono (p.ej. 0.75f = 75 %).
     * @param label      Texto de etiqueta (pie del botón).
     * @param borderColor Color ARGB del borde; usa {@link #NO_BORDER} para ninguno.
     * @param onClick    Acción ejecutada al hacer clic.
     */
    public ItemIconButton(int x, int y, int width, int height,
                          class_1799 iconStack, float iconScale,
                          class_2561 label, int borderColor,
                          Runnable onClick) {
        // The label is also passed as the widget message, which the default narration below reads.
        super(x, y, width, height, label);
        this.iconStack = iconStack;
        this.iconScale = iconScale;
        this.label = label;
        this.borderColor = borderColor;
        this.onClick = onClick;
    }

    @Override
    public void method_25306() {
        // A null onClick is accepted by the constructor and throws only on click.
        onClick.run();
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Fondo estándar de botón
        graphics.method_52706(
                SPRITES.method_52729(field_22763, method_25367()),
                method_46426(), method_46427(), field_22758, field_22759
        );

        // Icono escalado centrado horizontalmente
        int iconPx = Math.round(16f * iconScale);
        // The item is 16 px before scaling. With scale 0.75 it is 12 px, and a 40 px wide button
        // gives iconX = x + 14. An odd remainder is floored, so the icon sits one pixel left.
        int iconX = method_46426() + (field_22758 - iconPx) / 2;
        int iconY = method_46427() + ICON_PADDING_TOP;

        // Push/pop confines the translate and scale to the item, so the label and border are drawn
        // unscaled. The item is drawn at 0,0 in the moved space.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(iconX, iconY, 0);
        graphics.method_51448().method_22905(iconScale, iconScale, 1f);
        graphics.method_51427(iconStack, 0, 0);
        graphics.method_51448().method_22909();

        // Etiqueta centrada en la parte inferior
        class_327 font = class_310.method_1551().field_1772;
        int textWidth = font.method_27525(label);
        int textX = method_46426() + (field_22758 - textWidth) / 2;
        // A label wider than the button gets a negative offset and spills over both sides.
        int textY = method_46427() + field_22759 - font.field_2000 - LABEL_PADDING_BOTTOM;
        int textColor = field_22763 ? LABEL_ACTIVE_COLOR : LABEL_INACTIVE_COLOR;
        graphics.method_51439(font, label, textX, textY, textColor, true);

        // Borde opcional (solo si borderColor != NO_BORDER)
        if (borderColor != NO_BORDER) {
            int bx = method_46426();
            int by = method_46427();
            int ex = bx + field_22758;
            int ey = by + field_22759;
            // Drawn last so the border lies over the icon and label; each edge is one pixel,
            // inside the button bounds.
            graphics.method_25294(bx,     by,     ex,     by + 1, borderColor); // top
            graphics.method_25294(bx,     ey - 1, ex,     ey,     borderColor); // bottom
            graphics.method_25294(bx,     by,     bx + 1, ey,     borderColor); // left
            graphics.method_25294(ex - 1, by,     ex,     ey,     borderColor); // right
        }
    }

    @Override
    protected void method_47399(class_6382 narration) {
        method_37021(narration);
    }
}
