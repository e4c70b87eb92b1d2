package net.velriro.client.cinematics.player;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Anillo fijo de {@link VideoFrame}s que desacopla la decodificación (productor) del upload a GPU
 * (consumidor en el render thread de Minecraft).
 *
 * <p><b>Contrato:</b>
 * <ul>
 *   <li>El decoder thread escribe: {@link #acquireFree} → llena el frame → {@link #publish()}.</li>
 *   <li>El render thread lee: {@link #pollFilled()} → sube a la textura → {@link #recycle()}.</li>
 * </ul>
 *
 * <p>Los semáforos garantizan que ningún slot está simultáneamente siendo leído y escrito, sin
 * ningún lock adicional.</p>
 */
public final class FrameRingBuffer {

    private final VideoFrame[] slots;
    private final Semaphore freeSlots;    // slots listos para ser escritos por el decoder
    private final Semaphore filledSlots;  // slots listos para ser consumidos por el render thread

    /**
     * Each index is touched by one thread only: writeIndex by the decoder, pollIndex by the render
     * thread. Semaphore release/acquire makes a slot's contents visible across the two threads.
     */
    private int writeIndex = 0;
    private int pollIndex  = 0;

    /**
     * @param slotCount     cantidad de slots
     * @param width         ancho del video en píxeles
     * @param height        alto  del video en píxeles
     */
    public FrameRingBuffer(int slotCount, int width, int height) {
        this.slots = new VideoFrame[slotCount];
        // Example: 1920×1080 → 8,294,400 bytes per slot, allocated up front for every slot.
        int capacity = width * height * 4; // RGBA = 4 bytes por píxel
        for (int i = 0; i < slotCount; i++) {
            slots[i] = new VideoFrame(capacity, width, height);
        }
        this.freeSlots   = new Semaphore(slotCount);
        this.filledSlots = new Semaphore(0);
    }

    // =========================================================
    // Lado del decoder thread (productor)

    /**
     * Bloquea hasta que haya un slot libre y lo devuelve para que el decoder lo rellene.
     *
     * @param stopRequested función que se consulta mientras se espera un slot libre, para que el decoder
     *                     no quede bloqueado si el reproductor se cerró mientras tanto
     * @return el slot a rellenar, o {@code null} si se pidió detener
     */
    public VideoFrame acquireFree(BooleanSupplier stopRequested) throws InterruptedException {
        // Polls every 50 ms so that a stop request is noticed while the ring is full.
        while (!freeSlots.tryAcquire(50, TimeUnit.MILLISECONDS)) {
            if (stopRequested.getAsBoolean()) {
                return null;
            }
        }
        // The index does not move until publish(). Each successful acquireFree must be followed by
        // exactly one publish().
        return slots[writeIndex];
    }

    /** Marca el slot actual como lleno y avanza el índice de escritura. */
    public void publish() {
        writeIndex = (writeIndex + 1) % slots.length;
        filledSlots.release();
    }

    // =========================================================
    // Lado del render thread (consumidor)

    /**
     * Intenta tomar el siguiente slot lleno sin bloquear.
     *
     * @return el frame listo para cargar a GPU, o {@code null} si no hay ninguno disponible
     */
    public VideoFrame pollFilled() {
        // Never blocks, so the render thread does not wait on the decoder.
        if (!filledSlots.tryAcquire()) {
            return null;
        }
        VideoFrame slot = slots[pollIndex];
        pollIndex = (pollIndex + 1) % slots.length;
        return slot;
    }

    /** Devuelve el slot al decoder después de haberlo subido a GPU. */
    public void recycle() {
        // Frees one permit without naming a slot. Because slots are reused in ring order, each
        // pollFilled must be matched by one recycle, oldest frame first.
        freeSlots.release();
    }

    // =========================================================
    // Estado

    /** {@code true} si todavía hay al menos un frame sin consumir por el render thread. */
    public boolean hasPending() {
        // A snapshot that can be stale as soon as it is read.
        return filledSlots.availablePermits() > 0;
    }

    /** ¿Hay algún slot libre en el anillo en este momento? El valor puede quedar viejo apenas se lee. */
    public boolean hasFreeSlot() {
        return freeSlots.availablePermits() > 0;
    }
}
