// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.BufferRenderer (class_286): drawing is a no-op; the
// buffer is released.
package net.minecraft;

public class class_286 {
    private class_286() {
    }

    /** drawWithGlobalProgram */
    public static void method_43433(class_9801 buffer) {
        buffer.close();
    }
}
