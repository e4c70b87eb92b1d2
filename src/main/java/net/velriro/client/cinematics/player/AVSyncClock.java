package net.velriro.client.cinematics.player;

/**
 * Reloj único de sincronía A/V.
 *
 * <p>Estados:</p>
 * <ol>
 *   <li><b>Anclado a pared</b> ({@link #anchorWallClock}): el tiempo avanza con el reloj monotónico
 *       desde un PTS de anclaje. Es el camino de los videos sin audio útil.</li>
 *   <li><b>Conducido por audio</b> ({@link #publishAudioClock}): el AudioStreamer publica el PTS real
 *       de lo que se está reproduciendo junto con una marca de tiempo monotónica. Entre publicaciones
 *       se extrapola con el reloj monotónico.</li>
 *   <li><b>Audio suelto o estancado</b> ({@link #detachAudio}, {@link #markAudioStalled}): el reloj
 *       se reancla a pared desde el último tiempo de audio publicado.</li>
 * </ol>
 */
public final class AVSyncClock {

    private volatile boolean audioDriven = false;
    private volatile long audioClockMicros = 0L;
    private volatile long audioPublishNanos = 0L;

    private volatile boolean wallClockAnchored = false;
    private volatile long wallAnchorNanos = 0L;
    private volatile long wallAnchorPtsMicros = 0L;

    /**
     * Último valor devuelto por {@link #nowMicros()}.
     *
     * <p>Retrocesos pequeños (bajo {@link #JITTER_TOLERANCE_MICROS}) se absorben devolviendo el valor
     * anterior; un retroceso grande se deja pasar.</p>
     */
    private long lastReturnedMicros = 0L;
    private static final long JITTER_TOLERANCE_MICROS = 50_000L;

    /** Lo llama el AudioStreamer con cada publicación del clock real del audio. */
    public void publishAudioClock(long micros) {
        // The timestamp and PTS are written before audioDriven, so a reader that sees audioDriven
        // true also sees a published pair.
        this.audioPublishNanos = System.nanoTime();
        this.audioClockMicros = micros;
        this.audioDriven = true;
    }

    /** Suelta el audio: el reloj sigue a pared desde el último tiempo de audio publicado. */
    public void detachAudio() {
        // This also anchors when no base exists yet, so after detaching there is always one. If
        // nothing was ever published, that anchor starts at 0.
        if (this.audioDriven || !this.wallClockAnchored) {
            anchorWallClock(this.audioClockMicros);
        }
        this.audioDriven = false;
    }

    /**
     * La fuente de audio dejó de reproducir. Si el reloj estaba conducido por audio, se reancla a
     * pared desde el último tiempo de audio publicado.
     */
    public void markAudioStalled() {
        if (this.audioDriven) {
            anchorWallClock(this.audioClockMicros);
            this.audioDriven = false;
        }
    }

    /** Ancla el reloj a pared desde un PTS de video. */
    public void anchorWallClock(long ptsMicros) {
        this.wallAnchorNanos = System.nanoTime();
        this.wallAnchorPtsMicros = ptsMicros;
        this.wallClockAnchored = true;
    }

    /** ¿Ya existe una base temporal? */
    public boolean isAnchored() {
        return wallClockAnchored || audioDriven;
    }

    /** Tiempo actual de reproducción, o {@code 0} si todavía no hay ancla. */
    public long nowMicros() {
        long raw = computeNowMicros();
        // Backward steps under 50 ms return the previous value without updating it. With last
        // 1_000_000, raw 980_000 returns 1_000_000; raw 900_000 is returned and becomes the new
        // last.
        if (raw < lastReturnedMicros && lastReturnedMicros - raw < JITTER_TOLERANCE_MICROS) {
            return lastReturnedMicros; // absorber el jitter
        }
        lastReturnedMicros = raw;
        return raw;
    }

    /** Como {@link #nowMicros()}, pero sin absorber los retrocesos pequeños. */
    public long rawNowMicros() {
        return computeNowMicros();
    }

    private long computeNowMicros() {
        // Audio takes priority over a wall anchor, and nanoseconds are truncated to microseconds.
        // Anchor PTS 2_000_000 plus 1.5 s elapsed gives 3_500_000.
        if (audioDriven) {
            long elapsedNanos = System.nanoTime() - this.audioPublishNanos;
            return this.audioClockMicros + (elapsedNanos / 1000L);
        }
        if (!wallClockAnchored) {
            return 0L; // todavía no hay base temporal
        }
        long elapsedNanos = System.nanoTime() - this.wallAnchorNanos;
        return this.wallAnchorPtsMicros + (elapsedNanos / 1000L);
    }

}
