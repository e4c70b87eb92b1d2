// Stand-in for Minecraft 1.21.1 net.minecraft.util.math.MathHelper (class_3532): only the members the mod uses.
package net.minecraft;

public class class_3532 {
    private class_3532() {
    }

    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float method_15362(float radians) {
        // Exact Math.cos here, while Minecraft reads a sine lookup table, so its results differ
        // slightly.
        return (float) Math.cos(radians);
    }

    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float method_17821(float delta, float start, float end) {
        return start + delta * method_15393(end - start);
    }

    /** Wraps an angle in degrees into [-180, 180). */
    static float method_15393(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
