/*
 * Draws the Safari session's remaining-time bar on the HUD once register hooks render into
 * Fabric's HUD callback. Each frame, render reads the current state from ClientSafariState. It
 * draws nothing when there is no player, when a flag on field_1690 is set, or when no state
 * exists. Otherwise it centres a text label above a 182-pixel bar. Both the label and the fill
 * colour depend on whether the session is unlimited, paused in the hub, or close to running out.
 */
package net.velriro.client.safari.hud;

import net.velriro.client.alertas.AlertaState;
import net.velriro.client.safari.ClientSafariState;
import net.velriro.safari.network.SafariPackets;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * La barra del Modo Safari: cuánto tiempo le queda a la sesión.
 */
public final class SafariBarraOverlay {

    private static final int ANCHO = 182;
    private static final int ALTO_BARRA = 6;
    private static final int MARGEN_SUPERIOR = 8;

    /** Si hay una alerta vigente, la barra se baja y no la tapa. */
    private static final int DESPLAZAMIENTO_POR_ALERTA = 78;

    private static final int COLOR_FONDO = 0xC0101014;
    private static final int COLOR_BORDE = 0xFF2B2B33;
    private static final int COLOR_RELLENO = 0xFF4CAF50;
    /** Rojo cuando al tiempo le quedan cuatro dedos. */
    private static final int COLOR_RELLENO_BAJO = 0xFFE04A3F;

    private static final int COLOR_RELLENO_PAUSA = 0xFF6E8FA8;

    private static final int COLOR_TEXTO = 0xFFFFFFFF;

    /** Fracción a partir de la cual el relleno pasa al color bajo. */
    private static final float UMBRAL_CRITICO = 0.15f;

    private SafariBarraOverlay() {
    }

    public static void register() {
        HudRenderCallback.EVENT.register(SafariBarraOverlay::render);
    }

    private static void render(class_332 graphics, class_9779 deltaTracker) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1690.field_1842) {
            return;
        }
        SafariPackets.Estado estado = ClientSafariState.vigente();
        if (estado == null) {
            return;
        }

        // Centres the bar horizontally; for example, a 320-pixel-wide screen gives x = (320 - 182)
        // / 2 = 69.
        int x = (graphics.method_51421() - ANCHO) / 2;
        // The bar sits 8 pixels from the top, or 86 when AlertaState reports a current alert.
        int y = MARGEN_SUPERIOR + (AlertaState.vigente() != null ? DESPLAZAMIENTO_POR_ALERTA : 0);

        class_2561 etiqueta = etiqueta(estado);
        graphics.method_27534(mc.field_1772, etiqueta, graphics.method_51421() / 2, y, COLOR_TEXTO);
        // The bar starts two pixels below the label's text height.
        int yBarra = y + mc.field_1772.field_2000 + 2;

        dibujarBarra(graphics, x, yBarra, estado);
    }

    private static void dibujarBarra(class_332 graphics, int x, int y, SafariPackets.Estado estado) {
        // The border is one pixel larger than the bar on every side, so the background drawn next
        // leaves only a one-pixel frame visible.
        graphics.method_25294(x - 1, y - 1, x + ANCHO + 1, y + ALTO_BARRA + 1, COLOR_BORDE);
        graphics.method_25294(x, y, x + ANCHO, y + ALTO_BARRA, COLOR_FONDO);

        float fraccion = estado.fraccion();
        // Any positive fraction gets at least one pixel, so a nearly spent session still shows a
        // sliver. For example, 0.002 * 182 rounds to 0 but is raised to 1, while 0.5 gives 91.
        int relleno = fraccion <= 0f ? 0 : Math.max(1, Math.round(ANCHO * fraccion));
        if (relleno <= 0) {
            return;
        }
        graphics.method_25294(x, y, x + relleno, y + ALTO_BARRA, colorRelleno(estado, fraccion));
    }

    private static int colorRelleno(SafariPackets.Estado estado, float fraccion) {
        // The pause colour wins over the low-time colour while in the hub.
        if (estado.enHub()) {
            return COLOR_RELLENO_PAUSA;
        }
        // The threshold is inclusive, so a fraction of 0.15 is already drawn red.
        return fraccion <= UMBRAL_CRITICO ? COLOR_RELLENO_BAJO : COLOR_RELLENO;
    }

    private static class_2561 etiqueta(SafariPackets.Estado estado) {
        // Unlimited sessions show a fixed text with no countdown.
        if (estado.ilimitado()) {
            return class_2561.method_43470("SAFARI ").method_27692(class_124.field_1065)
                    .method_10852(class_2561.method_43470("· sin limite").method_27692(class_124.field_1080));
        }

        // Rojo al último minuto.
        class_2561 tiempo = class_2561.method_43470(formatear(estado.segundosTicket()))
                .method_27692(estado.segundosTicket() <= 60 ? class_124.field_1061 : class_124.field_1068);
        class_2561 base = class_2561.method_43470("SAFARI ").method_27692(class_124.field_1065).method_10852(tiempo);

        if (!estado.enHub()) {
            return base;
        }
        return base.method_27661()
                .method_10852(class_2561.method_43470(" · en pausa").method_27692(class_124.field_1075));
    }

    private static String formatear(int segundos) {
        if (segundos < 60) {
            return segundos + "s";
        }
        // For example, 125 seconds becomes 2:05 with the seconds zero-padded, while 45 seconds
        // stays 45s.
        return (segundos / 60) + ":" + String.format("%02d", segundos % 60);
    }
}
