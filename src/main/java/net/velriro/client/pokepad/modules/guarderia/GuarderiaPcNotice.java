package net.velriro.client.pokepad.modules.guarderia;

import net.minecraft.class_4587;

/**
 * Aviso flotante dentro de la pantalla del PC de Cobblemon al elegir progenitor.
 *
 * <p>Estado de clase (no de instancia) para que lo pinte el handler de {@code afterRender}
 * enlazado al {@code PCGUI}.</p>
 */
public final class GuarderiaPcNotice {

    private static final int COLOR_BAD = 0xFFE06C6C;
    private static final int BACKDROP = 0xC0000000;
    private static final float SCALE = 0.8f;
    /** Margen bajo el centro del menú, en px del gui ya escalado. */
    private static final int GAP = 6;
    private static final int BOTTOM_MARGIN = 24;
    private static final int PADDING = 3;

    /**
     * Kept at class level and volatile because the PC render handler reads it outside any
     * instance. Render copies it into a local before use.
     */
    private static volatile net.minecraft.class_2561 message;
    /** Cuándo se mostró; caduca según {@code PokePadNotice.vigente}. */
    private static volatile long shownAt;

    private GuarderiaPcNotice() {}

    /** Muestra el motivo del rechazo hasta que caduque. */
    public static void show(net.minecraft.class_2561 reason) {
        message = reason;
        // Expiry is measured from this moment. Calling show again restarts it.
        shownAt = net.minecraft.class_156.method_658();
    }

    /** Apaga el aviso. */
    public static void clear() {
        message = null;
    }

    /**
     * Pinta el aviso con la matriz actual (ya en espacio del gui).
     */
    public static void render(net.minecraft.class_332 graphics, int screenWidth, int screenHeight) {
        net.minecraft.class_2561 text = message;
        if (text == null || text.getString().isEmpty()) return;
        if (!net.velriro.client.pokepad.widget.PokePadNotice.vigente(shownAt)) {
            message = null;   // auto-expira
            return;
        }

        net.minecraft.class_310 minecraft = net.minecraft.class_310.method_1551();
        net.minecraft.class_327 font = minecraft.field_1772;
        // Width and line height are scaled by 0.8 to size the backdrop, which is drawn before the
        // scale is applied.
        int width = Math.round(font.method_27525(text) * SCALE);
        int lineHeight = Math.round(font.field_2000 * SCALE);
        // Borde inferior del menú (205 px de alto, centrado en la pantalla).
        int menuCenter = (screenHeight + 205) / 2;
        // Justo bajo el menú, sin salirse por abajo.
        int y = Math.min(menuCenter + GAP, screenHeight - BOTTOM_MARGIN);
        // With height 300, the lower edge is (300 + 205) / 2 = 252 and y = min(258, 276) = 258.
        int cx = screenWidth / 2;

        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(cx, y, 200f);   // por encima de los widgets del PC
        graphics.method_25294(-width / 2 - PADDING, -PADDING,
                width / 2 + PADDING, lineHeight + PADDING - 1, BACKDROP);
        pose.method_22905(SCALE, SCALE, 1f);
        // Drawn after scaling, so the offset uses the unscaled width to land centered on cx.
        graphics.method_51439(font, text, -font.method_27525(text) / 2, 0, COLOR_BAD, true);
        pose.method_22909();
    }
}
