// Stand-in for Minecraft 1.21.1 net.minecraft.client.util.Window (class_1041): a framebuffer size and a GUI scale
// factor; the scaled size is the framebuffer size divided by the scale, rounded up.
package net.minecraft;

public final class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private double scaleFactor;
    private int scaledWidth;
    private int scaledHeight;

    class_1041(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        method_15997(scaleFactor);
    }

    /** setScaleFactor */
    public void method_15997(double scaleFactor) {
        this.scaleFactor = scaleFactor;
        int w = (int) (framebufferWidth / scaleFactor);
        this.scaledWidth = framebufferWidth / scaleFactor > w ? w + 1 : w;
        int h = (int) (framebufferHeight / scaleFactor);
        this.scaledHeight = framebufferHeight / scaleFactor > h ? h + 1 : h;
    }

    /** getScaleFactor */
    public double method_4495() {
        return scaleFactor;
    }

    /** getScaledWidth */
    public int method_4486() {
        return scaledWidth;
    }

    /** getScaledHeight */
    public int method_4502() {
        return scaledHeight;
    }

    /** getFramebufferWidth */
    public int method_4489() {
        return framebufferWidth;
    }

    /** getFramebufferHeight */
    public int method_4506() {
        return framebufferHeight;
    }
}
