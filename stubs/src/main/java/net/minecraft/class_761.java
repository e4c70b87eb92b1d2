// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.WorldRenderer (class_761): the world is not drawn; the
// stand-in worlds keep no light levels, so every position has full sky light and no block light.
package net.minecraft;

public class class_761 {
    private class_761() {
    }

    /** getLightmapCoordinates(world, pos) */
    public static int method_23794(class_1937 world, class_2338 pos) {
        // Always pack(0, 15) = 15 << 20 = 15728640, whatever the position.
        return class_765.method_23687(0, 15);
    }
}
