package net.velriro.client.cinematics.player;

import java.nio.ByteBuffer;

/**
 * Frame de video con buffer RGBA directo de tamaño fijo.
 *
 * <p>El buffer se asigna una sola vez al crear el ring-buffer y se reutiliza para todos los frames
 * que pasan por ese slot.</p>
 *
 * <p><b>PTS.</b> Cada frame lleva su marca de tiempo desde el inicio del video en microsegundos; el
 * renderizador la usa contra el clock de sincronía para decidir si el frame se muestra ahora, se
 * espera o se descarta.</p>
 *
 * <p><b>Thread Safety.</b> El acceso al buffer es exclusivo del productor (decodificador) o del
 * consumidor (renderizador) en un momento dado; el {@link FrameRingBuffer} impone este contrato
 * con semáforos.</p>
 *
 * @see FrameRingBuffer
 */
public final class VideoFrame {

    /**
     * Direct buffer allocated once. Its capacity must cover width × height × 4 bytes.
     */
    private final ByteBuffer rgba;
    private final int width;
    private final int height;
    /**
     * Not volatile. Its visibility to the render thread relies on the ring buffer's semaphores.
     */
    private long ptsMicros;

    /**
     * Construye el frame con un buffer directo de {@code capacityBytes} bytes.
     */
    public VideoFrame(int capacityBytes, int width, int height) {
        this.rgba = ByteBuffer.allocateDirect(capacityBytes);
        this.width = width;
        this.height = height;
    }

    public ByteBuffer rgba() { return rgba; }
    public int width()      { return width;  }
    public int height()     { return height; }
    public long ptsMicros() { return ptsMicros; }

    /**
     * Must be set by the decoder before publish(), since the renderer compares it against the
     * clock.
     */
    public void setPtsMicros(long ptsMicros) {
        this.ptsMicros = ptsMicros;
    }
}
