package net.velriro.client.pokepad.widget;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Aviso efímero renderizado dentro de la PokéPad, al pie de la pantalla.
 * 
 * <p>El mensaje y su vigencia se guardan como estado estático (sobrevive al cambio de
 * pantalla) y se borran solos al expirar o al llamar a {@link #clear}.</p>
 */
public final class PokePadNotice {

    /** Milisegundos que el aviso permanece visible. */
    private static final long DURATION_MS = 3500L;
    
    public static final int COLOR_GOOD = 0xFF7CFC7C;
    public static final int COLOR_BAD = 0xFFE06C6C;
    
    private static final int BACKDROP = 0xC0000000;
    
    private static final float SCALE = 0.8f;
    private static final int PADDING = 3;    
    private static final int BOTTOM_GAP = 10;

    /**
     * Each field is volatile on its own; show writes them one at a time, not as a single unit.
     */
    private static volatile class_2561 message;
    private static volatile int color = COLOR_GOOD;
    private static volatile long shownAt;

    private PokePadNotice() {
    }

    /** Muestra el aviso en el color de éxito. */
    public static void show(class_2561 text) {
        show(text, COLOR_GOOD);
    }

    /** Muestra el aviso en el color indicado (éxito / error). */
    public static void show(class_2561 text, int color) {
        message = text;
        PokePadNotice.color = color;    
        shownAt = class_156.method_658();
    }

    /** Oculta el aviso. */
    public static void clear() {
        message = null;
    }

    /** Indica si un aviso mostrado en {@code shownAt} sigue vigente. */
    public static boolean vigente(long shownAt) {
        // Elapsed-time check: shown at 1000 and now at 4000 gives 3000 < 3500, so the notice is
        // still visible.
        return class_156.method_658() - shownAt < DURATION_MS;
    }

    /**
     * Pinta el aviso centrado al pie del marco, sobre un velo translúcido.
     *
     * @param frameX origen X del marco de la PDA (coordenadas de pantalla).
     * @param frameY origen Y del marco de la PDA.
     * @param frameW ancho del marco.
     * @param frameH alto del marco.
     */
    public static void render(class_332 context, int frameX, int frameY, int frameW, int frameH) {
        class_2561 text = message;
        // An empty text is skipped but not cleared.
        if (text == null || text.getString().isEmpty()) {
            return;
        }
        // Expiry is only checked here, so a stale message is dropped on the first render after 3.5
        // s.
        if (!vigente(shownAt)) {
            message = null;
            return;
        }

        class_310 client = class_310.method_1551();
        class_327 font = client.field_1772;
        // Sizes are scaled because the text is drawn at SCALE; a 100 px wide label takes 80 px.
        int labelWidth = Math.round(font.method_27525(text) * SCALE);
        int labelHeight = Math.round(font.field_2000 * SCALE);
        int cx = frameX + frameW / 2;
        // cy is the label's top edge, leaving BOTTOM_GAP below its scaled height.
        int cy = frameY + frameH - BOTTOM_GAP - labelHeight;

        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        // Moves the origin to the label's top center and forward in depth, so the notice draws
        // over earlier content.
        matrices.method_46416(cx, cy, 200f);

        // The backdrop is drawn before scaling, so its bounds are in unscaled pixels around the
        // scaled label.
        context.method_25294(-labelWidth / 2 - PADDING, -PADDING,
                labelWidth / 2 + PADDING, labelHeight + PADDING - 1, BACKDROP);
        matrices.method_22905(SCALE, SCALE, 1f);
        // Inside the scaled matrix the unscaled width is used; halving it centers the text on the
        // origin.
        context.method_51439(font, text, -font.method_27525(text) / 2, 0, color, true);

        // Restores the matrix so the translate and scale do not leak into later draws.
        matrices.method_22909();
    }
}
