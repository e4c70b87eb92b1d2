package net.velriro.client.cinematics.player;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Ring buffer SPSC entre el hilo de decode (productor) y el RenderThread
 * (consumidor) de MC. Backpressure por dos semaforos: {@code freeSlots} cierra el paso al productor
 * cuando no hay slot libre (pausa el decoder, no sube RAM)
 * <p>
 * El productor escribe {@code slots[writeIndex]} y hace {@link #publish()}; el consumidor
 * lee {@code slots[pollIndex]} y hace {@link #recycle()}. Al ser un unico productor y un unico
 * consumidor, los índices no necesitan sincronización extra.
 */
@Environment(EnvType.CLIENT)
public final class FrameRingBuffer {

    private final VideoFrame[] slots;
    private final Semaphore freeSlots;
    private final Semaphore filledSlots;
    private int writeIndex = 0;
    private int pollIndex = 0;

    /**
     * @param slotCount número de slots
     * @param width ancho en px del frame
     * @param height alto en px del frame
     */
    public FrameRingBuffer(int slotCount, int width, int height) {
        this.slots = new VideoFrame[slotCount];
        // RGBA uses 4 bytes per pixel. At 1920x1080 each slot is 8,294,400 bytes, all allocated up
        // front.
        int capacity = width * height * 4;
        for (int i = 0; i < slotCount; i++) {
            this.slots[i] = new VideoFrame(capacity, width, height);
        }
        // At rest, free permits plus filled permits equal slotCount. A slot held between
        // acquireFree and publish, or between pollFilled and recycle, counts as neither.
        this.freeSlots = new Semaphore(slotCount);
        this.filledSlots = new Semaphore(0);
    }

    /**
     * Productor: espera un slot libre y lo devuelve. Usa polling corto en vez de bloquear
     * indefinidamente, para devolver {@code null} en cuanto se pida detener.
     */
    public VideoFrame acquireFree(BooleanSupplier stopRequested) throws InterruptedException {
        while (!this.freeSlots.tryAcquire(50, TimeUnit.MILLISECONDS)) {
                if (stopRequested.getAsBoolean()) {
                return null;
            }
        }
        // The write index does not advance here. Each successful acquire must be followed by
        // exactly one publish.
        return this.slots[this.writeIndex];
    }

    /** Productor: publica el slot actual y avanza el índice de escritura. */
    public void publish() {
        // The index moves before the release. The semaphore release and acquire then make the slot
        // contents and index visible to the consumer.
        this.writeIndex = (this.writeIndex + 1) % this.slots.length;
        this.filledSlots.release();
    }

    /** Consumidor: obtiene el siguiente slot lleno, o {@code null} si no hay ninguno listo. */
    public VideoFrame pollFilled() {
        // This never blocks, so the render thread is not stalled by a slow decoder.
        if (!this.filledSlots.tryAcquire()) {
            return null;
        }
        VideoFrame slot = this.slots[this.pollIndex];
        this.pollIndex = (this.pollIndex + 1) % this.slots.length;
        return slot;
    }

    /** Consumidor: devuelve el slot leido al productor. */
    public void recycle() {
        // Call once per pollFilled. The slot must not be touched afterwards, because the producer
        // may overwrite it.
        this.freeSlots.release();
    }

    /** @return {@code true} si hay algún slot lleno pendiente de consumir. */
    public boolean hasPending() {
        // The count is only a snapshot and can change right after it is read.
        return this.filledSlots.availablePermits() > 0;
    }

    /**
     * @return {@code true} si hay algún slot libre para el productor.
     */
    public boolean hasFreeSlot() {
        return this.freeSlots.availablePermits() > 0;
    }
}
