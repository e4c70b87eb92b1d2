package net.velriro.client.betatest;

import java.nio.charset.StandardCharsets;

import net.minecraft.class_1011;

/**
 * Marca forense de las capturas de la beta: escribe el id del tester en el bit
 * bajo del canal azul de cada pixel (invisible a simple vista).
 *
 * Bloque que se escribe: "VW" + longitud (1 byte) + id en UTF-8 (max 255 bytes)
 * + checksum (suma de los bytes del id, 1 byte). Bits de mayor a menor peso, en
 * orden de filas; el bloque se repite hasta llenar la imagen, asi un recorte
 * sigue llevando el id.
 */
public final class WatermarkStamper {

    private static final byte[] MAGIC = {'V', 'W'};
    /** NativeImage guarda ABGR: el azul va en los bits 16..23. */
    private static final int BLUE_LSB = 1 << 16;

    private WatermarkStamper() {
    }

    public static void stamp(class_1011 image, String watermarkId) {
        if (image == null || watermarkId == null || watermarkId.isEmpty()) {
            return;
        }
        byte[] block = encode(watermarkId);
        int totalBits = block.length * 8;

        int width = image.method_4307();
        int height = image.method_4323();
        int bit = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int value = (block[bit >> 3] >> (7 - (bit & 7))) & 1;
                int color = image.method_4315(x, y);
                color = value == 1 ? (color | BLUE_LSB) : (color & ~BLUE_LSB);
                image.method_4305(x, y, color);
                bit++;
                if (bit == totalBits) {
                    bit = 0;
                }
            }
        }
    }

    /** El bloque MAGIC + longitud + id + checksum. */
    private static byte[] encode(String watermarkId) {
        byte[] id = watermarkId.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(id.length, 255);
        byte[] block = new byte[MAGIC.length + 1 + length + 1];
        System.arraycopy(MAGIC, 0, block, 0, MAGIC.length);
        block[MAGIC.length] = (byte) length;
        int sum = 0;
        for (int i = 0; i < length; i++) {
            block[MAGIC.length + 1 + i] = id[i];
            sum += id[i] & 0xFF;
        }
        block[block.length - 1] = (byte) sum;
        return block;
    }
}
