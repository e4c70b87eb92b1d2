package net.velriro.client.pokepad.widget;

import net.velriro.client.pokepad.phone.PokePadSounds;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * Botón de búsqueda dibujado a mano sin textura. Renderiza una lupa vectorial
 * (anillo circular + mango diagonal) con un trazo grueso proporcional al tamaño del
 * widget, de modo que la forma sigue legible a cualquier tamaño.
 *
 * <p>Color: gris claro al estar activo, dorado en hover y gris translúcido cuando
 * está inactivo. La acción es la {@link class_4185.class_4241} recibida.</p>
 */
@Environment(EnvType.CLIENT)
public class PokePadDrawnSearchButton extends class_4185 {

    private static final int COLOR_NORMAL = 0xFFE8E8E8;   // gris claro (acción activa)
    private static final int COLOR_HOVER = 0xFFFFD700;    // dorado al hacer hover
    private static final int COLOR_INACTIVE = 0x77666666; // gris translúcido (inactiva)

    /** Sonido a reproducir al click. Por defecto el sutil del PokéPad. */
    private class_3414 clickSound = PokePadSounds.CLICK_SHORT;

    public PokePadDrawnSearchButton(int x, int y, int width, int height,
                                    class_2561 message, class_4185.class_4241 onPress) {
        // An empty message is passed up so no label is drawn over the icon.
        super(x, y, width, height, class_2561.method_43473(), onPress, field_40754);
        // El mensaje se conserva como tooltip.
        if (message != null) method_47400(class_7919.method_47407(message));
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // When field_22763 is false the translucent colour is used even under hover.
        int color = !this.field_22763
                ? COLOR_INACTIVE
                : (this.method_49606() ? COLOR_HOVER : COLOR_NORMAL);

        // For a 20 px widget: t = 2, r = 8; the minimums keep a visible ring on tiny sizes.
        int s = Math.min(this.field_22758, this.field_22759);
        int t = Math.max(1, s / 10);                // grosor del trazo
        int r = Math.max(2, s / 2 - 2);             // radio externo del anillo

        // Centro del anillo desplazado hacia el cuadrante superior-izquierdo.
        int lx = this.method_46426() + r + 1;
        int ly = this.method_46427() + r + 1;

        drawCircleRing(graphics, lx, ly, r, t, color);

        // Mango diagonal desde el borde inferior-derecho del anillo hacia la esquina.
        int hx0 = lx + (int) Math.round(r * 0.7);
        int hy0 = ly + (int) Math.round(r * 0.7);
        // The end point is clamped to the widget's last pixel row and column.
        int hx1 = Math.min(this.method_46426() + this.field_22758 - 1, hx0 + Math.max(2, s / 3));
        int hy1 = Math.min(this.method_46427() + this.field_22759 - 1, hy0 + Math.max(2, s / 3));
        drawLine(graphics, hx0, hy0, hx1, hy1, color, t);
    }

    /** Dibuja el anillo (donut) por scanlines entre el rOuter y el rInner. */
    private static void drawCircleRing(class_332 g, int cx, int cy, int rOuter, int t, int color) {
        int rIn = rOuter - t;
        // Each row is sampled at its centre (j + 0.5); rows outside the outer circle are skipped.
        for (int j = -rOuter; j < rOuter; j++) {
            double yc = j + 0.5;
            double outIn = (double) rOuter * rOuter - yc * yc;
            if (outIn <= 0) continue;
            int mOut = (int) Math.round(Math.sqrt(outIn));
            double inIn = (double) rIn * rIn - yc * yc;
            // A row that misses the inner circle, and every row when t >= r, is drawn as one solid
            // span.
            if (inIn > 0) {
                int mIn = (int) Math.round(Math.sqrt(inIn));
                g.method_25294(cx - mOut, cy + j, cx - mIn, cy + j + 1, color);
                g.method_25294(cx + mIn, cy + j, cx + mOut, cy + j + 1, color);
            } else {
                g.method_25294(cx - mOut, cy + j, cx + mOut, cy + j + 1, color);
            }
        }
    }

    /** Bresenham con bloques t×t para que el mango tenga el mismo grosor que el anillo. */
    private static void drawLine(class_332 g, int x1, int y1, int x2, int y2, int color, int t) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        int x = x1, y = y1;
        // A straight segment takes at most dx + dy steps, so this cap ends the loop even if the
        // end point is never matched exactly.
        int safety = dx + dy + 4;
        while (safety-- > 0) {
            g.method_25294(x, y, x + t, y + t, color);
            if (x == x2 && y == y2) break;
            int e2 = err * 2;
            // Both axes may step in one pass, which makes the diagonal moves.
            if (e2 > -dy) { err -= dy; x += sx; }
            if (e2 < dx)  { err += dx; y += sy; }
        }
    }

    /**
     * Cambia el sonido que toca el botón al click. Default: {@link PokePadSounds#CLICK_SHORT}.
     */
    public void setClickSound(class_3414 sound) {
        this.clickSound = sound;
    }

    @Override
    public void method_25354(class_1144 handler) {
        // Plays clickSound instead of the default press sound.
        handler.method_4873(class_1109.method_4758(clickSound, 1.0f));
    }
}
