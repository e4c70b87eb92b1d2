// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.DiffuseLighting (class_308): GL lighting set-ups, no-ops.
package net.minecraft;

public class class_308 {
    private class_308() {
    }

    /** enableGuiDepthLighting */
    public static void method_24211() {
    }

    /** the flat (inventory entity) lighting */
    public static void method_34742() {
    }
}
