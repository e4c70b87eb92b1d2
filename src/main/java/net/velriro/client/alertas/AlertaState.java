package net.velriro.client.alertas;

import net.velriro.client.pokepad.text.LegacyColorUtil;
import net.minecraft.class_156;
import net.minecraft.class_2561;

/**
 * Estado cliente del overlay de alerta. Se actualiza desde {@code VelriroClientMod} y se
 * consume desde el HUD callback en {@link AlertaOverlay}.
 */
public final class AlertaState {

    private static volatile class_2561 texto;
    private static volatile long mostradoEn;
    private static volatile long duracionMs;

    private AlertaState() {}

    public static void mostrar(String mensaje, int duracionMs) {
        // Ignored input keeps any alert already showing.
        if (mensaje == null || mensaje.isBlank() || duracionMs <= 0) return;
        texto = LegacyColorUtil.parse(mensaje);
        AlertaState.duracionMs = duracionMs;
        mostradoEn = class_156.method_658();
    }

    public static void limpiar() {
        texto = null;
    }

    /** {@code null} si no hay alerta o ya expiró. */
    public static class_2561 vigente() {
        class_2561 actual = texto;
        if (actual == null) return null;
        // Expired alerts are cleared here on read. An alert of 3000 ms disappears once exactly
        // 3000 have passed.
        if (class_156.method_658() - mostradoEn >= duracionMs) {
            texto = null;
            return null;
        }
        return actual;
    }
}
