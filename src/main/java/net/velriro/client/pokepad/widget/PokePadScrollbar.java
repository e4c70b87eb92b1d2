package net.velriro.client.pokepad.widget;

import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Scrollbar lateral propio de la PokéPad, con estados inactivo / hover / arrastre.
 *
 * <p>Las pantallas la pintan con {@link #render} y delegan el input: {@link #click}
 * prepara el agarre del pulgar y {@link #scrollPara} traduce el arrastre a un
 * desplazamiento nuevo.</p>
 *
 * <p>Sin contenido de sobra que mostrar, {@link #layout} la deja sin pulgar y
 * {@link #hayPulgar()} devuelve {@code false}.</p>
 */
public final class PokePadScrollbar {

    /** Grosor de la barra según la escala. */
    public static int ancho(float scale) {
        return Math.max(3, Math.round(4f * scale));
    }

    /** Separación entre el costado del contenido y la barra. */
    public static int aire(float scale) {
        return Math.max(2, Math.round(2f * scale));
    }

    /** Largo mínimo del pulgar para seguir agarrable con contenido muy largo. */
    public static int minPulgar(float scale) {
        return Math.max(6, Math.round(8f * scale));
    }

    private int x;
    private int y;
    private int w;
    private int h;
    private float max;
    private int thumbY;
    private int thumbH;
    private boolean arrastrando;
    private int agarre;

    /** Calcula la posición de la barra y el tamaño y posición del pulgar. */
    public void layout(int x, int y, int w, int h, float scroll, int contenido, int minPulgar) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        // Floored at 1 to avoid dividing by zero when there is no content.
        int total = Math.max(1, contenido);
        // max is the largest scroll offset; it is 0 when the content fits in the viewport.
        this.max = Math.max(0, contenido - h);
        // Thumb length is proportional to the visible share: h 100 with content 400 gives 25.
        int alto = Math.round(h * (h / (float) total));
        // The minimum is capped at h, so the thumb never exceeds the track.
        this.thumbH = h <= 0 ? 0 : class_3532.method_15340(alto, Math.min(minPulgar, h), h);
        int recorrido = h - thumbH;
        // With nothing to scroll or no travel, the thumb sits at the top.
        this.thumbY = (max <= 0 || recorrido <= 0)
                ? y
                : y + Math.round(recorrido * class_3532.method_15363(scroll / max, 0f, 1f));
    }

    /** ¿Hay desplazamiento por hacer? (contenido más largo que el visor). */
    public boolean hayPulgar() {
        return max > 0f && h > 0;
    }

    /** Acierto del cursor sobre la barra (con 1px de aire para facilitar el apunte). */
    public boolean dentro(double mx, double my) {
        // The extra pixel applies only horizontally, one on each side.
        return mx >= x - 1 && mx < x + w + 1 && my >= y && my < y + h;
    }

    public void render(class_332 context, int mouseX, int mouseY,
                       int borde, int relleno, int pulgar, int pulgarActivo) {
        if (h <= 0 || w <= 0) {
            return;
        }
        // Canaleta de fondo, con o sin pulgar.
        PokePadDraw.drawRoundedPanel(context, x, y, w, h, 1, borde, relleno);
        if (!hayPulgar()) {
            return;
        }
        int color = (arrastrando || dentro(mouseX, mouseY)) ? pulgarActivo : pulgar;
        PokePadDraw.drawRoundedPanel(context, x, thumbY, w, thumbH, 1, color, color);
    }

    /**
     * Gestiona el clic e inicia el arrastre. Si el clic cae sobre el pulgar se agarra
     * por ese punto; si cae fuera, por su centro.
     *
     * @return {@code true} si el clic cae sobre la barra y hay algo que desplazar.
     */
    public boolean click(double mx, double my) {
        if (!hayPulgar() || !dentro(mx, my)) {
            return false;
        }
        // agarre is the cursor's offset inside the thumb, so grabbing it does not make it jump.
        agarre = (my >= thumbY && my < thumbY + thumbH)
                ? (int) (my - thumbY)
                : thumbH / 2;
        arrastrando = true;
        return true;
    }

    /** Desplazamiento correspondiente a la posición del cursor mientras se arrastra. */
    public float scrollPara(double my) {
        // Without travel there is no scroll to map to.
        int recorrido = h - thumbH;
        if (recorrido <= 0) {
            return 0f;
        }
        // Inverse of layout. With h 100, thumbH 25, max 300, y 0, agarre 12 and my 49.5: (49.5 -
        // 12) / 75 = 0.5, giving 150.
        return max * class_3532.method_15363((float) (my - agarre - y) / recorrido, 0f, 1f);
    }

    public boolean arrastrando() {
        return arrastrando;
    }

    /**
     * Only this clears the drag state that click sets.
     */
    public void soltar() {
        arrastrando = false;
    }
}
