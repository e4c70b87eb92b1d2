/*
 * Holds the watermark flag and text. The network handler writes them on the client thread; the
 * HUD, screen and screenshot code read them.
 */
package net.velriro.client.betatest;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// Estado de la marca de agua recibido del servidor.
@Environment(EnvType.CLIENT)
public final class WatermarkClientState {

    /**
     * Volatile makes each write visible to readers on other threads. The two fields are written
     * one after the other, not as a single step.
     */
    private static volatile boolean enabled;
    private static volatile String watermarkId;

    private WatermarkClientState() {}

    public static void update(boolean enabled, String watermarkId) {
        WatermarkClientState.enabled = enabled;
        WatermarkClientState.watermarkId = watermarkId;
    }

    public static void clear() {
        enabled = false;
        watermarkId = null;
    }

    public static boolean enabled() {
        return enabled;
    }

    public static String watermarkId() {
        return watermarkId;
    }
}
