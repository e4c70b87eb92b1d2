package net.velriro.client.cinematics.player;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.velriro.client.cinematics.config.CinematicsConfig;
import net.velriro.main.cinematics.CinematicsModule;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3419;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;

/**
 * Hilo de audio: consume chunks PCM de una cola acotada y los reproduce con OpenAL
 */
@Environment(EnvType.CLIENT)
public final class AudioStreamer implements Runnable {

    /**
     * At most 8 OpenAL buffers are queued at once, with up to 64 decoded chunks waiting. The 256
     * KiB scratch buffer holds 65,536 stereo16 frames at 4 bytes each.
     */
    private static final int AL_BUFFER_COUNT = 8;
    private static final int QUEUE_CAPACITY_CHUNKS = 64;
    private static final int MAX_CHUNK_BYTES = 256 * 1024;

    private final BlockingQueue<AudioChunk> queue =
            new ArrayBlockingQueue<>(QUEUE_CAPACITY_CHUNKS);

    private final AVSyncClock clock;
    private final int sampleRate;

    private volatile boolean stopRequested = false;
    /** Se activa cuando el decoder declara fin de stream, para drenar la cola y cerrar la fuente. */
    private volatile boolean endOfStream = false;
    /** Se activa si OpenAL no esta disponible o falla; la cinematica sigue sin sonido. */
    private volatile boolean failed = false;

    public AudioStreamer(AVSyncClock clock, int sampleRate) {
        this.clock = clock;
        this.sampleRate = sampleRate;
    }

    /** Encola un chunk; bloquea (con timeout) si la cola esta llena, acotando la memoria. */
    public boolean submit(AudioChunk chunk) throws InterruptedException {
        // The timed offer lets the producer give up once stop or failure is flagged. In that case
        // it returns false and the chunk is not queued.
        while (!this.queue.offer(chunk, 50, TimeUnit.MILLISECONDS)) {
            if (this.stopRequested || this.failed) {
                return false;
            }
        }
        return true;
    }

    /** Marca el fin de stream: el worker drena lo encolado y luego cierra la fuente. */
    public void signalEndOfStream() {
        this.endOfStream = true;
    }

    /** Solicita la parada inmediata del worker. */
    public void stop() {
        this.stopRequested = true;
    }

    /** @return {@code true} si OpenAL no estuvo disponible o fallo (cinematica muda). */
    public boolean hasFailed() {
        return this.failed;
    }

    @Override
    public void run() {
        int source = 0;
        int[] buffers = null;
        // One direct buffer is reused for every chunk. alBufferData copies the data, so the buffer
        // can be refilled on the next pass.
        ByteBuffer scratch = ByteBuffer.allocateDirect(MAX_CHUNK_BYTES);
        // Holds sample counts in the same FIFO order the buffers were queued. OpenAL unqueues
        // processed buffers in that order, so the head always matches.
        ArrayDeque<Integer> samplesPerQueuedBuffer = new ArrayDeque<>(AL_BUFFER_COUNT);

        // MIN_VALUE means no chunk has been seen yet. The clock is measured from the PTS of the
        // first chunk.
        long basePtsMicros = Long.MIN_VALUE;
        long playedSamples = 0L;
        long lastPublishedSamples = -1L;
        boolean playing = false;

        try {
            // Clears any pending error so the check below reflects only alGenSources.
            AL10.alGetError();
            source = AL10.alGenSources();
            if (AL10.alGetError() != AL10.AL_NO_ERROR) {
                this.failed = true;
                CinematicsModule.LOGGER.warn("[AudioStreamer] Contexto OpenAL no disponible; cinematica sin audio.");
                return;
            }
            // With the default origin position, a relative source stays centred on the listener
            // wherever the listener moves.
            AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);

            buffers = new int[AL_BUFFER_COUNT];
            AL10.alGenBuffers(buffers);

            ArrayDeque<Integer> freeBuffers = new ArrayDeque<>(AL_BUFFER_COUNT);
            for (int buffer : buffers) {
                freeBuffers.push(buffer);
            }

            while (!this.stopRequested) {
                // 1. Reciclar buffers ya reproducidos (BUFFERS_PROCESSED) y contabilizar sus samples.
                int processed = AL10.alGetSourcei(source, AL10.AL_BUFFERS_PROCESSED);
                for (int i = 0; i < processed; i++) {
                    int buffer = AL10.alSourceUnqueueBuffers(source);
                    freeBuffers.push(buffer);
                    Integer consumed = samplesPerQueuedBuffer.poll();
                    if (consumed != null) {
                        playedSamples += consumed;
                    }
                }

                // 2. Rellenar buffers libres desde la cola y encolarlos en la fuente OpenAL.
                boolean queuedSomething = false;
                while (!freeBuffers.isEmpty()) {
                    AudioChunk chunk = this.queue.poll();
                    if (chunk == null) {
                        break;
                    }
                    if (basePtsMicros == Long.MIN_VALUE) {
                        basePtsMicros = chunk.ptsMicros();
                    }
                    scratch.clear();
                    scratch.put(chunk.pcm(), 0, Math.min(chunk.pcm().length, MAX_CHUNK_BYTES));
                    scratch.flip();

                    int bufferId = freeBuffers.pop();
                    AL10.alBufferData(bufferId, AL10.AL_FORMAT_STEREO16, scratch, this.sampleRate);
                    AL10.alSourceQueueBuffers(source, bufferId);
                    samplesPerQueuedBuffer.add(chunk.sampleCount());
                    queuedSomething = true;
                }

                // 3. Arrancar (o reanudar) la reproduccion si hay algo en cola.
                int state = AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE);
                // This also restarts a source that stopped after running dry while buffers are
                // still queued.
                if (state != AL10.AL_PLAYING && (queuedSomething || !samplesPerQueuedBuffer.isEmpty())) {
                    AL10.alSourcePlay(source);
                }
                playing = AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;

                // 3b. Volumen de la cinematica. Se lee en caliente: el slider del menu Sonido puede cambiarlo con la cinematica activa.
                float master = class_310.method_1551().field_1690.method_1630(class_3419.field_15250);
                float gain = master * (float) CinematicsConfig.getVolumenCinematico();
                AL10.alSourcef(source, AL10.AL_GAIN, gain);

                // 4. Publicar el reloj maestro solo cuando avanzaron los samples
                if (playing && basePtsMicros != Long.MIN_VALUE) {
                    // The offset counts only into buffers still queued, so samples from already
                    // unqueued buffers are added. At 48000 Hz with base 2,000,000 µs, 24,000
                    // samples give 2,500,000 µs.
                    long offset = AL10.alGetSourcei(source, AL11.AL_SAMPLE_OFFSET);
                    long absoluteSamples = playedSamples + offset;
                    if (absoluteSamples != lastPublishedSamples) {
                        lastPublishedSamples = absoluteSamples;
                        this.clock.publishAudioClock(basePtsMicros + (absoluteSamples * 1_000_000L) / this.sampleRate);
                    }
                }

                // 5. Condicion de salida: fin de stream con la cola drenada y todos los buffers reproducidos.
                if (this.endOfStream && this.queue.isEmpty() && samplesPerQueuedBuffer.isEmpty()) {
                    this.clock.detachAudio();
                    return;
                }

                // 6. La cola se agotó por falta de chunks (underrun), no por un fin de stream limpio:
                // el reloj maestro pasa a pared desde el último valor y el video sigue por su cuenta.
                if (!playing && basePtsMicros != Long.MIN_VALUE
                        && this.queue.isEmpty() && samplesPerQueuedBuffer.isEmpty()) {
                    // This fires only after at least one chunk has played, and repeats on every
                    // pass while the stall lasts.
                    this.clock.markAudioStalled();
                }

                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The finally block still releases OpenAL objects.
            Thread.currentThread().interrupt();
        } catch (Throwable t) {
            // Un fallo OpenAL no debe cortar la cinematica: se marca el fallo y el video continua.
            this.failed = true;
            // Detaching the clock keeps the video from waiting on a clock that will no longer
            // advance.
            this.clock.detachAudio();
            CinematicsModule.LOGGER.error("[AudioStreamer] Error en el loop de audio; se continua sin sonido.", t);
        } finally {
            // Zero means source generation never succeeded. Stopping first marks every queued
            // buffer as processed, so all of them can be unqueued before deletion.
            if (source != 0) {
                AL10.alSourceStop(source);
                // Drena los buffers aun encolados antes de borrar la fuente.
                int processed = AL10.alGetSourcei(source, AL10.AL_BUFFERS_PROCESSED);
                for (int i = 0; i < processed; i++) {
                    AL10.alSourceUnqueueBuffers(source);
                }
                AL10.alDeleteSources(source);
            }
            if (buffers != null) {
                AL10.alDeleteBuffers(buffers);
            }
        }
    }
}
