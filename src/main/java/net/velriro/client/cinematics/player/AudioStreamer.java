package net.velriro.client.cinematics.player;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.velriro.client.cinematics.config.CinematicsConfig;
import net.velriro.main.cinematics.CinematicsModule;
import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * Reproduce el audio del video sobre OpenAL y publica el "tiempo real de audio" al
 * {@link AVSyncClock} para que el renderizador sincronice los frames contra él.
 *
 * <p>Mantiene hasta {@link #AL_BUFFER_COUNT} buffers encolados en una fuente OpenAL, alimentados desde
 * la cola que llena el decoder.</p>
 *
 * <p><b>Clock del audio = cursor de play real.</b> El tiempo de audio reproducido es:
 * {@code ptsBase} + muestras de los buffers ya consumidos por la fuente + muestras parciales reportadas
 * por {@code AL_SAMPLE_OFFSET}.</p>
 *
 * <p>Corre en su propio daemon thread; un fallo acá nunca debe matar el juego: se loguea y se cierra.</p>
 */
public final class AudioStreamer implements Runnable {

    /** Cantidad de buffers OpenAL que circulan entre la fuente y el pool libre. */
    private static final int AL_BUFFER_COUNT = 8;

    /** Capacidad de la cola entre el decoder y este thread; {@link #submit} espera cuando se llena. */
    private static final int QUEUE_CAPACITY_CHUNKS = 64;

    /**
     * Tamaño del scratch buffer direct que se pasa a {@code alBufferData}. Un fragmento más grande se
     * trunca a este tamaño.
     */
    private static final int MAX_CHUNK_BYTES = 256 * 1024;

    private final BlockingQueue<AudioChunk> queue = new ArrayBlockingQueue<>(QUEUE_CAPACITY_CHUNKS);
    private final AVSyncClock clock;
    private final int sampleRate;

    private volatile boolean stopRequested = false;
    /** El decoder ya terminó de producir; cuando la cola se vacía, este thread cierra solo. */
    private volatile boolean endOfStream = false;
    private volatile boolean failed = false;

    public AudioStreamer(AVSyncClock clock, int sampleRate) {
        this.clock = clock;
        this.sampleRate = sampleRate;
    }

    /**
     * Lo invoca el decoder (su propio thread). Bloquea si la cola del audio está llena; devuelve
     * {@code false} si se pidió detener o el audio falló.
     */
    public boolean submit(AudioChunk chunk) throws InterruptedException {
        // Retries every 50 ms so the decoder can give up on stop or failure instead of blocking
        // forever on a full queue. When it returns false, the chunk is dropped.
        while (!queue.offer(chunk, 50, TimeUnit.MILLISECONDS)) {
            if (stopRequested || failed) return false;
        }
        return true;
    }

    /**
     * El decoder ya terminó de producir: este thread termina cuando se vacían la cola y los buffers
     * encolados en la fuente.
     */
    public void signalEndOfStream() { endOfStream = true; }

    public void stop() { stopRequested = true; }

    public boolean hasFailed() { return failed; }

    @Override
    public void run() {
        int source = 0;
        int[] buffers = null;
        // Scratch reutilizable de 256 KB direct (alBufferData copia los datos a OpenAL).
        ByteBuffer scratch = ByteBuffer.allocateDirect(MAX_CHUNK_BYTES);
        // Muestras por canal de cada buffer encolado a OpenAL (FIFO, en el mismo orden que la fuente los
        // consume), para sumarlas al clock conforme AL los desencola. Nunca hay más de AL_BUFFER_COUNT.
        ArrayDeque<Integer> samplesPerQueuedBuffer = new ArrayDeque<>(AL_BUFFER_COUNT);
        // Long.MIN_VALUE means no chunk has arrived yet. The base PTS comes from the first chunk
        // only. After that, time advances by counted samples, and the PTS of later chunks is never
        // read.
        long basePtsMicros = Long.MIN_VALUE;
        long playedSamples = 0L;
        // Starts at -1 so that the first position, even 0, is published.
        long lastPublishedSamples = -1L;
        // ¿La fuente está reproduciendo? Se actualiza en cada vuelta.
        boolean playing = false;

        try {
            // Clears any stale error so the check below reflects only alGenSources.
            org.lwjgl.openal.AL10.alGetError(); // limpiar error pendiente

            source = org.lwjgl.openal.AL10.alGenSources();
            if (org.lwjgl.openal.AL10.alGetError() != org.lwjgl.openal.AL10.AL_NO_ERROR) {
                failed = true;
                CinematicsModule.LOGGER.warn("[AudioStreamer] Contexto OpenAL no disponible; cinematica sin audio.");
                return;
            }
            // A relative source at the default position sits on the listener, so the audio does
            // not move with the player.
            org.lwjgl.openal.AL10.alSourcei(source, org.lwjgl.openal.AL10.AL_SOURCE_RELATIVE, org.lwjgl.openal.AL10.AL_TRUE);

            buffers = new int[AL_BUFFER_COUNT];
            org.lwjgl.openal.AL10.alGenBuffers(buffers);

            // Pool de buffers libres: todos arrancan libres y circulan queue↔free.
            ArrayDeque<Integer> freeBuffers = new ArrayDeque<>(AL_BUFFER_COUNT);
            for (int b : buffers) freeBuffers.push(b);

            while (!stopRequested) {
                // 1) Recuperar (unqueue) los buffers ya reproducidos por la fuente.
                int processed = org.lwjgl.openal.AL10.alGetSourcei(source, org.lwjgl.openal.AL10.AL_BUFFERS_PROCESSED);
                for (int i = 0; i < processed; i++) {
                    int b = org.lwjgl.openal.AL10.alSourceUnqueueBuffers(source);
                    freeBuffers.push(b);
                    // Buffers are unqueued in the order they were queued, so the head of this FIFO
                    // is the sample count of the buffer just freed. playedSamples only ever grows
                    // by whole buffers.
                    Integer n = samplesPerQueuedBuffer.poll();
                    if (n != null) playedSamples += n;
                }

                // 2) Llenar los buffers libres con datos recién decodificados (no bloqueante).
                boolean queuedSomething = false;
                // At most AL_BUFFER_COUNT buffers are queued on the source. Chunks beyond that
                // wait in the decoder queue until step 1 frees buffers.
                while (!freeBuffers.isEmpty()) {
                    AudioChunk chunk = queue.poll();
                    if (chunk == null) break;
                    if (basePtsMicros == Long.MIN_VALUE) basePtsMicros = chunk.ptsMicros();

                    scratch.clear();
                    // Si el fragmento excede el scratch, se copia solo lo que entra.
                    scratch.put(chunk.pcm(), 0, Math.min(chunk.pcm().length, MAX_CHUNK_BYTES));
                    scratch.flip();

                    int buf = freeBuffers.pop();
                    // sampleRate here is sample frames per second per channel, the same unit as
                    // sampleCount.
                    org.lwjgl.openal.AL10.alBufferData(buf, org.lwjgl.openal.AL10.AL_FORMAT_STEREO16, scratch, sampleRate);
                    org.lwjgl.openal.AL10.alSourceQueueBuffers(source, buf);
                    samplesPerQueuedBuffer.add(chunk.sampleCount());
                    queuedSomething = true;
                }

                int state = org.lwjgl.openal.AL10.alGetSourcei(source, org.lwjgl.openal.AL10.AL_SOURCE_STATE);

                // 3) (Re)arrancar la reproducción si quedó parada y hay buffers encolados.
                if (state != org.lwjgl.openal.AL10.AL_PLAYING && (queuedSomething || !samplesPerQueuedBuffer.isEmpty())) {
                    org.lwjgl.openal.AL10.alSourcePlay(source);
                }

                playing = org.lwjgl.openal.AL10.alGetSourcei(source, org.lwjgl.openal.AL10.AL_SOURCE_STATE)
                        == org.lwjgl.openal.AL10.AL_PLAYING;

                // 4) Ganancia = volumen master × volumen de los cinemáticos. Se relee en cada vuelta para
                // que un cambio en las opciones se oiga de inmediato.
                float master = class_310.method_1551().field_1690.method_1630(class_3419.field_15250);
                float gain = master * (float) CinematicsConfig.getVolumenCinematico();
                org.lwjgl.openal.AL10.alSourcef(source, org.lwjgl.openal.AL10.AL_GAIN, gain);

                // 5) Publicar el clock solo mientras realmente se reproduce.
                if (playing && basePtsMicros != Long.MIN_VALUE) {
                    // This offset is measured within the buffers still queued. Adding it to
                    // playedSamples gives the true play cursor.
                    long offset = org.lwjgl.openal.AL10.alGetSourcei(source, org.lwjgl.openal.AL11.AL_SAMPLE_OFFSET);
                    long absoluteSamples = playedSamples + offset;
                    // Publishing only on change keeps a stalled source from re-announcing the same
                    // time.
                    if (absoluteSamples != lastPublishedSamples) {
                        lastPublishedSamples = absoluteSamples;
                        // Multiplying before dividing keeps sub-second precision. Example: base
                        // 2,000,000 µs, 96,000 samples at 48,000 Hz → 2,000,000 + 2,000,000 =
                        // 4,000,000 µs.
                        clock.publishAudioClock(basePtsMicros + (absoluteSamples * 1_000_000L / sampleRate));
                    }
                }

                // Normal end needs all three: the decoder has signalled, the decoder queue is
                // empty, and every buffer has been unqueued after playing.
                if (endOfStream && queue.isEmpty() && samplesPerQueuedBuffer.isEmpty()) {
                    // Fin normal: el reloj pasa a pared y el finally libera la fuente y los buffers.
                    clock.detachAudio();
                    return;
                }

                // Hubo audio, la fuente está parada y no queda nada por reproducir: el reloj sigue a pared.
                if (!playing && basePtsMicros != Long.MIN_VALUE && queue.isEmpty() && samplesPerQueuedBuffer.isEmpty()) {
                    clock.markAudioStalled();
                }

                Thread.sleep(10L);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag. This path leaves the clock attached; only the two paths
            // above detach it.
            Thread.currentThread().interrupt();
        } catch (Throwable t) {
            // Throwable is caught, including Errors, so that this thread never propagates a
            // failure.
            failed = true;
            // El reloj sigue a pared para que el video continúe sin audio.
            clock.detachAudio();
            CinematicsModule.LOGGER.error("[AudioStreamer] Error en el loop de audio; se continua sin sonido.", t);
        } finally {
            if (source != 0) {
                org.lwjgl.openal.AL10.alSourceStop(source);
                // Desencolar los buffers antes de borrar la fuente (evita error de buffers en uso).
                int pending = org.lwjgl.openal.AL10.alGetSourcei(source, org.lwjgl.openal.AL10.AL_BUFFERS_PROCESSED);
                for (int i = 0; i < pending; i++) {
                    org.lwjgl.openal.AL10.alSourceUnqueueBuffers(source);
                }
                org.lwjgl.openal.AL10.alDeleteSources(source);
            }
            if (buffers != null) {
                org.lwjgl.openal.AL10.alDeleteBuffers(buffers);
            }
        }
    }
}
