package net.velriro.client.cinematics.player;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Reproductor de video con audio y sincronía A/V.
 *
 * <p>El decoder corre en su propio thread y llena el {@link FrameRingBuffer}; el audio va por
 * {@link AudioStreamer}, que publica su tiempo en el {@link AVSyncClock}; {@link #renderTick()} decide
 * contra ese reloj si cada frame se espera, se pinta o se descarta.</p>
 */
public final class VideoPlayer {

    /** Clock único de sincronía A/V: lo publica el AudioStreamer y lo lee el renderizador. */
    private final AVSyncClock clock = new AVSyncClock();

    /** Executor del render thread, donde se libera la textura. */
    private final Executor renderExecutor;

    private final VideoTexture texture = new VideoTexture();
    private final AtomicBoolean closed = new AtomicBoolean(false);

    /** Cierre solicitado; el decoder lo consulta para detenerse. */
    private volatile boolean stopRequested = false;

    /** Decodificación terminada. */
    private volatile boolean decoderFinished = false;

    /** El anillo, cuando ya existe (el decoder lo entrega al configurar el video). */
    private volatile FrameRingBuffer ring;

    private volatile AudioStreamer audioStreamer;

    /** Frame ya sacado del anillo pero todavía no mostrado. */
    private VideoFrame heldFrame;

    /** Cuándo se pintó el poster (para el límite de espera del reloj de audio). */
    private long posterShownNanos = 0L;

    /** Cuánto se espera a que el audio publique su reloj antes de anclar a pared. */
    private static final long AUDIO_CLOCK_WAIT_LIMIT_NANOS = 250_000_000L; // 250ms

    /** Tolerancia al juzgar si un frame ya toca: se muestra si su PTS no supera el reloj por más de esto. */
    private static final long PRESENT_MARGIN_MICROS = 8_000L;

    /** Retraso respecto del reloj crudo a partir del cual {@link #shouldSkipLateFrame} descarta un frame. */
    private static final long LATE_SKIP_MICROS = 40_000L; // 40ms

    /** Contadores por ventana de un segundo; se reinician en {@link #logStatsWindow()}. */
    private long statsPresented = 0L;
    private long statsDropped = 0L;
    /** Cuántas veces se llamó a {@link #renderTick()} en la ventana. */
    private long statsTicks = 0L;
    /** Frames descartados por {@link #shouldSkipLateFrame} en la ventana. */
    private final AtomicLong statsSkipped = new AtomicLong();
    private long statsWindowStartNanos = 0L;
    private long statsWindowStartClockMicros = 0L;

    public VideoPlayer(Executor renderExecutor) {
        this.renderExecutor = renderExecutor;
    }

    // =========================================================
    // Apertura

    /**
     * Inicia la decodificación en un thread daemon sin bloquear al caller.
     *
     * @param url URL del video
     */
    public void open(String url) {
        Thread codecThread = new Thread(new VideoDecoderWorker(url, this), "cinematics-decode");
        codecThread.setDaemon(true);
        codecThread.start();
    }

    // =========================================================
    // Loop de render (llamado desde el render thread de Minecraft)

    /** Pinta, si toca, el frame listo. Se llama desde el render thread. */
    public void renderTick() {
        // The volatile field is read once, so the whole tick works on the same ring.
        FrameRingBuffer currentRing = this.ring;
        if (closed.get() || currentRing == null) {
            return;
        }
        statsTicks++;

        // Primer frame: se sube como poster sin mirar el reloj.
        if (texture.getTextureId() == 0) {
            VideoFrame poster = heldFrame != null ? heldFrame : currentRing.pollFilled();
            heldFrame = null;
            if (poster == null) return;
            texture.upload(poster.rgba(), poster.width(), poster.height());
            currentRing.recycle();
            // Starts the 250 ms window during which the renderer waits for the audio clock.
            posterShownNanos = System.nanoTime();
            return;
        }

        /*
         * Pintar el más fresco que ya toca y descartar los obsoletos: si el render va atrasado no se
         * muestran todos los frames, solo el último vencido.
         */
        VideoFrame candidate = heldFrame;
        heldFrame = null;
        while (true) {
            if (candidate == null) {
                candidate = currentRing.pollFilled();
                if (candidate == null) {
                    // No hay frame decodificado para mostrar ahora.
                    logStatsWindow();
                    return;
                }
            }
            if (!clock.isAnchored()) {
                // Mientras el audio siga vivo se espera un poco a que publique su reloj; si no, se ancla
                // a pared con el PTS de este frame.
                AudioStreamer audio = audioStreamer;
                // Waits only while an audio streamer exists, has not failed, and the window is
                // open. With no audio streamer at all, the clock is anchored immediately.
                boolean waitForAudioClock = audio != null && !audio.hasFailed()
                        && System.nanoTime() - posterShownNanos < AUDIO_CLOCK_WAIT_LIMIT_NANOS;
                if (waitForAudioClock) {
                    heldFrame = candidate;
                    return;
                }
                // Anchoring to this frame's PTS makes it due right now.
                clock.anchorWallClock(candidate.ptsMicros());
            }
            // Example: clock at 1,000,000 µs → deadline 1,008,000. A frame at 1,005,000 is shown;
            // a frame at 1,010,000 waits.
            long dueDeadline = clock.nowMicros() + PRESENT_MARGIN_MICROS;
            if (candidate.ptsMicros() > dueDeadline) {
                break; // todavía no toca
            }
            // Looks one frame ahead to find out whether a newer due frame supersedes the
            // candidate.
            VideoFrame next = currentRing.pollFilled();
            if (next == null) {
                texture.upload(candidate.rgba(), candidate.width(), candidate.height());
                currentRing.recycle();
                statsPresented++;
                logStatsWindow();
                return;
            }
            if (next.ptsMicros() > dueDeadline) {
                // El actual cae en el margen y el próximo todavía no toca: se pinta el actual.
                texture.upload(candidate.rgba(), candidate.width(), candidate.height());
                currentRing.recycle();
                heldFrame = next;
                statsPresented++;
                logStatsWindow();
                return;
            }
            // Both frames are due, so the older one is dropped. Example: clock 1,000,000, frames
            // at 960,000 and 993,000 → the 960,000 frame is skipped.
            currentRing.recycle();
            candidate = next;
            statsDropped++;
        }
        // El candidato todavía no toca: lo guardamos para comprobarlo en el próximo tick.
        heldFrame = candidate;
        logStatsWindow();
    }

    /** Abre una ventana de estadísticas y reinicia los contadores al cumplirse cada segundo. */
    private void logStatsWindow() {
        long nowNanos = System.nanoTime();
        // The first call only opens the window; nothing is reset until a full second has passed.
        if (statsWindowStartNanos == 0L) {
            statsWindowStartNanos = nowNanos;
            statsWindowStartClockMicros = clock.nowMicros();
            return;
        }
        if (nowNanos - statsWindowStartNanos < 1_000_000_000L) {
            return;
        }
        long clockNow = clock.nowMicros();
        statsSkipped.set(0L);
        statsPresented = 0;
        statsDropped = 0;
        statsTicks = 0;
        statsWindowStartNanos = nowNanos;
        statsWindowStartClockMicros = clockNow;
    }

    /** ¿El frame va atrasado más de {@link #LATE_SKIP_MICROS} respecto del reloj crudo? */
    boolean shouldSkipLateFrame(long ptsMicros) {
        long raw = clock.rawNowMicros();
        // A reading of zero or less means the clock has not started. No frame is skipped then.
        if (raw <= 0L) return false; // reloj todavía no arrancó: nada que comparar
        // Example: raw 1,100,000 µs, PTS 1,050,000 → 50,000 late, more than 40,000, so the frame
        // is skipped.
        if (raw - ptsMicros > LATE_SKIP_MICROS) {
            statsSkipped.incrementAndGet();
            return true;
        }
        return false;
    }

    // =========================================================
    // Estado visible hacia el grafo de renderizado

    public int getTextureId() {
        return texture.getTextureId();
    }

    /** {@code true} mientras el decoder siga trabajando o quede algún frame por mostrar. */
    public boolean isActive() {
        if (closed.get()) {
            return false;
        }
        // Stays active while the decoder runs, even when no frame is waiting.
        if (!decoderFinished) {
            return true;
        }
        FrameRingBuffer currentRing = this.ring;
        return heldFrame != null || (currentRing != null && currentRing.hasPending());
    }

    // =========================================================
    // Cierre

    /** Pide detener decoder y audio y programa la liberación de la textura en el render thread. */
    public void close() {
        // Only the first call acts, so stop is signalled and the texture delete is scheduled
        // exactly once.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        stopRequested = true;
        AudioStreamer audio = audioStreamer;
        if (audio != null) {
            audio.stop();
        }
        // La textura vive en GPU: se libera en el render thread.
        renderExecutor.execute(texture::delete);
    }

    // --- Canales con el VideoDecoderWorker -------------------------

    boolean isStopRequested() {
        return stopRequested;
    }

    void onVideoConfigured(FrameRingBuffer ring) {
        this.ring = ring;
    }

    AudioStreamer startAudio(int sampleRate) {
        AudioStreamer audioStreamer = new AudioStreamer(clock, sampleRate);
        // Stored in a volatile field so renderTick and close on other threads can see the
        // streamer.
        this.audioStreamer = audioStreamer;
        Thread audioThread = new Thread(audioStreamer, "cinematics-audio");
        audioThread.setDaemon(true);
        audioThread.start();
        return audioStreamer;
    }

    void onDecoderFinished() {
        decoderFinished = true;
    }
}
