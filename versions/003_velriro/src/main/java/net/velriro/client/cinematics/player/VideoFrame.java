package net.velriro.client.cinematics.player;

import java.nio.ByteBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Frame de video RGBA8 reutilizable, con un buffer directo de capacidad fija.
 * <p>
 * {@code ptsMicros} refleja el instante de presentacion del frame;
 * {@link #width()} / {@link #height()} sus dimensiones.
 */
@Environment(EnvType.CLIENT)
public final class VideoFrame {

    private final java.nio.ByteBuffer rgba;
    private final int width;
    private final int height;
    /**
     * Stays 0 until set. Since the frame is reused, each new decode overwrites it.
     */
    private long ptsMicros;

    public VideoFrame(int capacityBytes, int width, int height) {
        // Capacity is fixed here. Frames are reused rather than resized.
        this.rgba = ByteBuffer.allocateDirect(capacityBytes);
        this.width = width;
        this.height = height;
    }

    public java.nio.ByteBuffer rgba() {
        return this.rgba;
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    public long ptsMicros() {
        return this.ptsMicros;
    }

    public void setPtsMicros(long ptsMicros) {
        this.ptsMicros = ptsMicros;
    }
}
