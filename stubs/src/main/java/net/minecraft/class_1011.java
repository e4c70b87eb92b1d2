// Stand-in for Minecraft 1.21.1 net.minecraft.client.texture.NativeImage (class_1011): an image in memory, read from
// PNG (javax.imageio); pixels are ABGR ints as in Minecraft.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    private class_1011(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /** read(InputStream): a PNG image. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        // Decoding goes through javax.imageio into a heap array, while Minecraft's NativeImage
        // decodes with STB into native memory that close frees.
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Could not load image: not a readable PNG");
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] abgr = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = image.getRGB(x, y);
                abgr[y * w + x] = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
            }
        }
        return new class_1011(w, h, abgr);
    }

    /** getWidth */
    public int method_4307() {
        return width;
    }

    /** getHeight */
    public int method_4323() {
        return height;
    }

    private int index(int x, int y) {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y,
                    width, height));
        }
        return y * width + x;
    }

    /** getColor (ABGR) */
    public int method_4315(int x, int y) {
        return pixels[index(x, y)];
    }

    /** setColor (ABGR) */
    public void method_4305(int x, int y, int color) {
        pixels[index(x, y)] = color;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
