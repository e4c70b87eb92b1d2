// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.LightmapTextureManager (class_765): packs block and sky
// light into lightmap coordinates.
package net.minecraft;

public class class_765 {
    private class_765() {
    }

    /** pack(block, sky) */
    public static int method_23687(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
