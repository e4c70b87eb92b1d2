/*
 * Holds the watermark flag and text sent by the server; the packet handler writes them, disconnect
 * clears them, and the draw code reads both.
 */
package net.velriro.client.betatest;

public final class WatermarkClientState {
    /**
     * volatile makes each write visible to any thread that later reads it.
     */
    private static volatile boolean enabled;
    private static volatile String watermarkId;

    private WatermarkClientState() {
    }

    public static void update(boolean enabledValue, String watermarkIdValue) {
        enabled = enabledValue;
        watermarkId = watermarkIdValue;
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
