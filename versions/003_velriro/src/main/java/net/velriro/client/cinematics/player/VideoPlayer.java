package net.velriro.client.cinematics.player;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Reproductor de video del RenderThread.
 * Su unico trabajo por tick es decidir si hay un frame cuyo PTS ya toca presentar
 * segun el reloj maestro, y subirlo a la textura.
 */
@Environment(EnvType.CLIENT)
public final class VideoPlayer {

    private final AVSyncClock clock = new AVSyncClock();
    private final Executor renderExecutor;
    private final VideoTexture texture = new VideoTexture();
    private final AtomicBoolean closed =
            new AtomicBoolean(false);

    private volatile boolean stopRequested = false;
    private volatile boolean decoderFinished = false;
    private volatile FrameRingBuffer ring;
    private volatile AudioStreamer audioStreamer;

    /**
     * A frame taken from the ring but not yet uploaded or recycled. Its slot stays out of the free
     * count while it is held.
     */
    private VideoFrame heldFrame;

    /**
     * Instante en que se mostro el poster. Tras eso el tick espera a lo sumo 250 ms a que el
     * audio publique el reloj; si no llega, ancla el reloj de pared al primer frame.
     */
    private long posterShownNanos = 0L;
    /**
     * 250 ms.
     */
    private static final long AUDIO_CLOCK_WAIT_LIMIT_NANOS = 250_000_000L;

    /** Margen de adelanto: un frame se presenta si su PTS no supera el reloj mas este margen. */
    private static final long PRESENT_MARGIN_MICROS = 8_000L;

    /** Retraso a partir del cual el decoder puede saltarse un frame por llegar tarde. */
    private static final long LATE_SKIP_MICROS = 40_000L;

    private long statsPresented = 0L;
    private long statsDropped = 0L;
    private long statsTicks = 0L;
    private final AtomicLong statsSkipped =
            new AtomicLong();
    private long statsWindowStartNanos = 0L;
    private long statsWindowStartClockMicros = 0L;

    /**
     * @param renderExecutor despacha trabajo al RenderThread
     * de MC (se usa para borrar la textura en {@link #close()})
     */
    public VideoPlayer(Executor renderExecutor) {
        this.renderExecutor = renderExecutor;
    }

    /**
     * Arranca la cinematica: lanza el decoder en un hilo propio sobre {@code videoUrl}
     * y retorna de inmediato; los frames se consumen en {@link #renderTick()}.
     */
    public void open(String videoUrl) {
        Thread decodeThread = new Thread(new VideoDecoderWorker(videoUrl, this), "cinematics-decode");
        // Daemon threads do not keep the JVM alive on exit.
        decodeThread.setDaemon(true);
        decodeThread.start();
    }

    /**
     * Consume del ring buffer los frames cuyo PTS ya toca segun el reloj maestro y sube el
     * mas reciente a la textura; los frames intermedios ya vencidos se descartan sin subirlos.
     */
    public void renderTick() {
        FrameRingBuffer buffer = this.ring;
        // The ring stays null until the decoder knows the frame size.
        if (this.closed.get() || buffer == null) {
            return;
        }
        this.statsTicks++;

        // Texture id 0 means nothing has been uploaded yet. The first frame is shown as a poster
        // right away, whatever the clock says.
        if (this.texture.getTextureId() == 0) {
            VideoFrame first = this.heldFrame != null ? this.heldFrame : buffer.pollFilled();
            this.heldFrame = null;
            if (first != null) {
                this.texture.upload(first.rgba(), first.width(), first.height());
                // The slot is returned only after the upload call.
                buffer.recycle();
                this.posterShownNanos = System.nanoTime();
            }
            return;
        }

        VideoFrame candidate = this.heldFrame;
        this.heldFrame = null;
        while (true) {
            if (candidate == null) {
                candidate = buffer.pollFilled();
                if (candidate == null) {
                    logStatsWindow();
                    return;
                }
            }

            // With a live audio streamer, this waits up to 250 ms after the poster for the audio
            // clock. Otherwise, or once the wait runs out, the wall clock is anchored to this
            // frame.
            if (!this.clock.isAnchored()) {
                AudioStreamer audio = this.audioStreamer;
                boolean waitForAudioClock = audio != null && !audio.hasFailed()
                        && (System.nanoTime() - this.posterShownNanos) < AUDIO_CLOCK_WAIT_LIMIT_NANOS;
                if (waitForAudioClock) {
                    this.heldFrame = candidate;
                    return;
                }
                this.clock.anchorWallClock(candidate.ptsMicros());
            }

            // With the clock at 1,000,000 µs the deadline is 1,008,000. A frame at 1,010,000 is
            // held; one at 1,005,000 is due.
            long dueDeadline = this.clock.nowMicros() + PRESENT_MARGIN_MICROS;
            if (candidate.ptsMicros() > dueDeadline) {
                this.heldFrame = candidate;
                logStatsWindow();
                return;
            }

            // Looks one frame ahead. If the next frame is also due, the current one is dropped
            // without upload so playback catches up.
            VideoFrame next = buffer.pollFilled();
            if (next == null) {
                this.texture.upload(candidate.rgba(), candidate.width(), candidate.height());
                buffer.recycle();
                this.statsPresented++;
                logStatsWindow();
                return;
            }
            if (next.ptsMicros() > dueDeadline) {
                this.texture.upload(candidate.rgba(), candidate.width(), candidate.height());
                buffer.recycle();
                this.heldFrame = next;
                this.statsPresented++;
                logStatsWindow();
                return;
            }
            // A dropped frame frees its slot immediately.
            buffer.recycle();
            candidate = next;
            this.statsDropped++;
        }
    }

    /** Reinicia los contadores de estadisticas en ventanas de un segundo. */
    private void logStatsWindow() {
        long nowNanos = System.nanoTime();
        // The first call only opens the window. Later calls reset the counters once at least one
        // second has passed.
        if (this.statsWindowStartNanos == 0L) {
            this.statsWindowStartNanos = nowNanos;
            this.statsWindowStartClockMicros = this.clock.nowMicros();
            return;
        }
        if ((nowNanos - this.statsWindowStartNanos) < 1_000_000_000L) {
            return;
        }
        long clockNow = this.clock.nowMicros();
        this.statsSkipped.set(0L);
        this.statsPresented = 0L;
        this.statsDropped = 0L;
        this.statsTicks = 0L;
        this.statsWindowStartNanos = nowNanos;
        this.statsWindowStartClockMicros = clockNow;
    }

    /**
     * @return {@code true} si el frame con este PTS ya va mas de {@link #LATE_SKIP_MICROS}
     * por detras del reloj maestro sin filtrar.
     */
    boolean shouldSkipLateFrame(long ptsMicros) {
        long raw = this.clock.rawNowMicros();
        // A raw clock of zero or below means it has not started, so no frame is skipped.
        if (raw <= 0L) {
            return false;
        }
        // With raw at 1,100,000 and PTS at 1,050,000 the frame is 50,000 µs late, which is over
        // 40,000, so it is skipped.
        if (raw - ptsMicros > LATE_SKIP_MICROS) {
            this.statsSkipped.incrementAndGet();
            return true;
        }
        return false;
    }

    /** Expone la textura GL del último frame subido. */
    public int getTextureId() {
        return this.texture.getTextureId();
    }

    /** @return {@code true} mientras la cinematica siga teniendo algo por reproducir */
    public boolean isActive() {
        if (this.closed.get()) {
            return false;
        }
        // After the decoder finishes, the player stays active until the held frame and every
        // pending slot are used.
        if (!this.decoderFinished) {
            return true;
        }
        FrameRingBuffer buffer = this.ring;
        return this.heldFrame != null || (buffer != null && buffer.hasPending());
    }

    /** Apaga el reproductor: detiene los workers y libera la textura (en el RenderThread de MC). */
    public void close() {
        // The compare-and-set makes close idempotent. Only the first call stops the workers and
        // deletes the texture.
        if (!this.closed.compareAndSet(false, true)) {
            return;
        }
        this.stopRequested = true;
        AudioStreamer audio = this.audioStreamer;
        if (audio != null) {
            audio.stop();
        }
        // Deletion runs on the render thread through the executor, where GL calls can be made.
        this.renderExecutor.execute(this.texture::delete);
    }

    // ---------- API interna ----------
    /** @return {@code true} si se pidió detener la cinematica (señal para el decoder). */
    boolean isStopRequested() {
        return this.stopRequested;
    }

    /** Registra el ring buffer una vez que el decoder conoce las dimensiones del frame. */
    void onVideoConfigured(FrameRingBuffer ring) {
        this.ring = ring;
    }

    /**
     * Crea el AudioStreamer con la tasa de muestreo dada y arranca su hilo.
     */
    AudioStreamer startAudio(int sampleRate) {
        AudioStreamer streamer = new AudioStreamer(this.clock, sampleRate);
        this.audioStreamer = streamer;
        Thread audioThread = new Thread(streamer, "cinematics-audio");
        audioThread.setDaemon(true);
        audioThread.start();
        return streamer;
    }

    /** Marca el fin del decode: tras drenar el ring, {@link #isActive()} pasa a {@code false}. */
    void onDecoderFinished() {
        this.decoderFinished = true;
    }
}
