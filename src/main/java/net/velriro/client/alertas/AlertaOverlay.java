package net.velriro.client.alertas;

import java.util.List;

import net.velriro.client.VelriroClientMod;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

/**
 * Dibuja el marco {@code alerta_marco.png} (204×66) centrado en la parte superior del HUD,
 * con el mensaje de la alerta vigente envuelto y centrado dentro del panel interior.
 *
 * <p>El panel interior va de {@code (10,13)} con tamaño 184×43 px; el texto deja 4 px de
 * margen a cada lado, quedando 176 px para envolver. Si el marco ocupa más del 95 % del
 * ancho de pantalla, todo se dibuja a escala 0.5.
 */
public final class AlertaOverlay {

    private static final class_2960 MARCO = class_2960.method_60655(VelriroClientMod.MOD_ID, "textures/gui/alerta_marco.png");

    private static final int ANCHO = 204;
    private static final int ALTO = 66;
    private static final int MARGEN_SUPERIOR = 6;

    /** Inicio del panel interior en el marco. */
    private static final int PANEL_X = 10;
    /** Ancho del panel interior. */
    private static final int PANEL_ANCHO = 184;
    private static final int PANEL_Y = 13;
    private static final int PANEL_ALTO = 43;
    /** Margen mínimo entre el texto y los bordes verticales del panel. */
    private static final int PADDING_X = 4;
    /** Fracción máxima del ancho de pantalla que puede ocupar el marco a escala 1. */
    private static final float ANCHO_MAXIMO_RELATIVO = 0.95f;

    private static final int COLOR_TEXTO = 0xFFFFFFFF;

    private AlertaOverlay() {}

    public static void register() {
        HudRenderCallback.EVENT.register(AlertaOverlay::render);
    }

    private static void render(class_332 g, class_9779 rtc) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without field_1724 or while field_1842 is set.
        if (mc.field_1724 == null || mc.field_1690.field_1842) return;

        class_2561 mensaje = AlertaState.vigente();
        if (mensaje == null) return;

        int anchoPantalla = g.method_51421();
        float maximo = anchoPantalla * ANCHO_MAXIMO_RELATIVO;
        // For example, a width of 200 gives a limit of 190, and 204 > 190, so the scale is 0.5. A
        // width of 215 gives 204.25, so the scale stays 1.
        float escala = (float) ANCHO <= maximo ? 1f : 0.5f;

        g.method_51448().method_22903();
        g.method_51448().method_22905(escala, escala, 1f);

        // The position is computed in scaled units. At width 200 and scale 0.5: (400 - 204) / 2 =
        // 98.
        int x = Math.round((anchoPantalla / escala - ANCHO) / 2f);
        // This keeps the gap at 6 screen pixels at either scale.
        int y = Math.round(MARGEN_SUPERIOR / escala);

        g.method_25290(MARCO, x, y, 0, 0, ANCHO, ALTO, ANCHO, ALTO);

        int interiorX = x + PANEL_X + PADDING_X;
        int interiorAncho = PANEL_ANCHO - 2 * PADDING_X;
        int interiorY = y + PANEL_Y;
        int interiorAlto = PANEL_ALTO;

        List<class_5481> lineas = mc.field_1772.method_1728(mensaje, interiorAncho);
        // Pop before returning so the push above stays balanced.
        if (lineas.isEmpty()) {
            g.method_51448().method_22909();
            return;
        }

        int altoLinea = mc.field_1772.field_2000 + 1;
        // Lines that don't fit are dropped, but at least one is always drawn. With a line height
        // of 10: 43 / 10 = 4 lines.
        int visibles = Math.max(1, Math.min(lineas.size(), interiorAlto / altoLinea));
        // The panel spans 10 to 194, so its centre is 102, which is the same as the frame's centre
        // of 204 / 2.
        int centroX = x + ANCHO / 2;

        // The last line has no gap after it. For 4 lines of 10: 39 tall, starting (43 - 39) / 2 =
        // 2 px into the panel.
        int alto = visibles * altoLinea - 1;
        int primeraY = interiorY + (interiorAlto - alto) / 2;
        for (int i = 0; i < visibles; i++) {
            g.method_35719(mc.field_1772, lineas.get(i), centroX, primeraY + i * altoLinea, COLOR_TEXTO);
        }

        g.method_51448().method_22909();
    }
}
