// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.OverlayTexture (class_4608): the packed default overlay UV.
package net.minecraft;

public class class_4608 {
    /** DEFAULT_UV: packUv(0, 10). */
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
