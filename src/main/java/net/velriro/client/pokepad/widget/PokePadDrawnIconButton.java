package net.velriro.client.pokepad.widget;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Botón reutilizable cuyo icono se {@code fill}-ea píxel a píxel (sin sprites de PNG),
 * pintado sobre el vaso opcional del botón base.
 */
public class PokePadDrawnIconButton extends PokePadIconButton {

    /** Color del icono en reposo. */
    private static final int COLOR_NORMAL = 0xFFE8E8E8;
    /** Color del icono con el cursor encima. */
    private static final int COLOR_HOVER = 0xFFFFD700;
    /** Color del icono con el botón inactivo. */
    private static final int COLOR_INACTIVE = 0x77666666;

    private final Icon icon;

    /** Qué icono pinta el botón. */
    public enum Icon {
        /** Lupa. */
        SEARCH
    }

    public PokePadDrawnIconButton(int x, int y, int width, int height, Icon icon,
                                  class_2561 description, class_4185.class_4241 onPress) {
        // No texture sprites: the icon is filled in by drawSearch instead.
        super(x, y, width, height, null, null, description, onPress);
        this.icon = icon;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        boolean hovered = field_22763 && method_49606();
        // The plate uses the shared tint, but the icon uses its own colors. The base render is not
        // called, so plates or sprites set on the base class are not drawn.
        renderSlotPlate(context, hovered, tintRgb(), tintAlpha());

        // Inactive wins over hover; hovered is already false while inactive.
        int color = !field_22763 ? COLOR_INACTIVE : hovered ? COLOR_HOVER : COLOR_NORMAL;
        // Lado del área cuadrada del icono, centrada en el contenido.
        int s = Math.min(contentW(), contentH());
        int x0 = iconX() + (contentW() - s) / 2;
        int y0 = iconY() + (contentH() - s) / 2;
        // Stroke thickness is a fifth of the side, at least 1 px; s = 12 gives t = 2.
        int t = Math.max(1, s / 5);

        if (icon == Icon.SEARCH) {
            drawSearch(context, x0, y0, s, t, color);
        }
    }

    // ========================================================================
    //  Lupa: anillo de la lente con el mango en la diagonal inferior derecha.
    // ========================================================================

    private static void drawSearch(class_332 context, int x0, int y0, int s, int t, int color) {
        // For s = 12 and t = 2: r = round(4.32) = 4, off = 2, mango = 12 - 4 - 2 - 2 = 4, so the
        // handle ends at x0 + 10, inside the square.
        int r = Math.max(2, Math.round(s * 0.36F));
        int off = Math.max(1, r / 2);
        int mango = Math.max(1, s - r - off - t);
        int lx = x0 + r;
        int ly = y0 + r;
        PokePadDraw.drawCircleRing(context, lx, ly, r, t, color);
        PokePadDraw.drawLine(context, lx + off, ly + off, lx + off + mango, ly + off + mango, t, color);
    }
}
