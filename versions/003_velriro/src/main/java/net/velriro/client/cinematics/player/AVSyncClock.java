package net.velriro.client.cinematics.player;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Reloj maestro para la sincronia A/V. Su unica funcion es responder
 * "en que instante del video vamos". Maneja una jerarquia
 * de fuentes:
 * 1. audio si reproduce, el source avanza,
 * 2. reloj de pared anclado en un PTS si no hay audio.
 * Escrito por el hilo del AudioStreamer y leido por otros hilos;
 * los campos {@code volatile} mantienen seguro el consumo concurrente.
 */
@Environment(EnvType.CLIENT)
public final class AVSyncClock {

    /**
     * Es {@code true} mientras el AudioStreamer este publicando el reloj desde el source OpenAL;
     * solo se pone en {@code false} en {@link #detachAudio()} o {@link #markAudioStalled()}
     */
    private volatile boolean audioDriven = false;

    /** Ultimo valor de t_audio publicado por el streamer (micros). */
    private volatile long audioClockMicros = 0L;

    /** nanoTime asociado a {@link #audioClockMicros} */
    private volatile long audioPublishNanos = 0L;

    /** {@code true} cuando el reloj de pared esta anclado */
    private volatile boolean wallClockAnchored = false;

    /** nanoTime del ancla de pared. */
    private volatile long wallAnchorNanos = 0L;

    /** PTS (micros) correspondiente al ancla de pared. */
    private volatile long wallAnchorPtsMicros = 0L;

    /**
     * Ultimo valor retornado por {@link #nowMicros()}; no se lee ni escribe desde ningun otro lado
     */
    private long lastReturnedMicros = 0L;

    /**
     * Tolerancia anti-jitter: cualquier retroceso menor a esto se absorbe devolviendo el ultimo
     * valor retornado. Los avances nunca se filtran.
     */
    private static final long JITTER_TOLERANCE_MICROS = 50_000L;

    /**
     * Lo llama el AudioStreamer con el t_audio real del source OpenAL.
     * Fija la fuente del reloj en audio
     */
    public void publishAudioClock(long micros) {
        this.audioPublishNanos = System.nanoTime();
        this.audioClockMicros = micros;
        this.audioDriven = true;
    }

    /**
     * El AudioStreamer lo invoca al terminar: ancla el reloj de pared en el ultimo t_audio
     * y el reloj pasa a pared.
     */
    public void detachAudio() {
        if (this.audioDriven || !this.wallClockAnchored) {
            anchorWallClock(this.audioClockMicros);
        }
        this.audioDriven = false;
    }

    /**
     * El AudioStreamer lo llama cuando la cola de audio se agoto; si el reloj iba por audio,
     * pasa a pared desde el ultimo t_audio.
     */
    public void markAudioStalled() {
        if (this.audioDriven) {
            anchorWallClock(this.audioClockMicros);
            this.audioDriven = false;
        }
    }

    /**
     * Ancla el reloj de pared al PTS dado. Mientras el audio publique, el reloj sigue usando
     * el audio.
     */
    public void anchorWallClock(long ptsMicros) {
        this.wallAnchorNanos = System.nanoTime();
        this.wallAnchorPtsMicros = ptsMicros;
        this.wallClockAnchored = true;
    }

    /**
     * @return {@code true} si el clock esta anclado (audio reproduciendo o pared anclada)
     */
    public boolean isAnchored() {
        return this.wallClockAnchored || this.audioDriven;
    }

    /**
     * Devuelve hacia donde vamos, basado en la jerarquia.
     * Tiene el anti-jitter
     */
    public long nowMicros() {
        long raw;
        if (this.audioDriven) {
            long elapsedMicros = (System.nanoTime() - this.audioPublishNanos) / 1_000L;
            raw = this.audioClockMicros + elapsedMicros;
        } else if (this.wallClockAnchored) {
            long elapsedMicros = (System.nanoTime() - this.wallAnchorNanos) / 1_000L;
            raw = this.wallAnchorPtsMicros + elapsedMicros;
        } else {
            return 0L;
        }
        if (raw < this.lastReturnedMicros && (this.lastReturnedMicros - raw) < JITTER_TOLERANCE_MICROS) {
            return this.lastReturnedMicros;
        }
        this.lastReturnedMicros = raw;
        return raw;
    }

    /**
     * Reloj maestro sin el filtro anti-jitter. Es la base para saber si un frame
     * ya es demasiado viejo.
     */
    public long rawNowMicros() {
        if (this.audioDriven) {
            long elapsedMicros = (System.nanoTime() - this.audioPublishNanos) / 1_000L;
            return this.audioClockMicros + elapsedMicros;
        }
        if (this.wallClockAnchored) {
            long elapsedMicros = (System.nanoTime() - this.wallAnchorNanos) / 1_000L;
            return this.wallAnchorPtsMicros + elapsedMicros;
        }
        return 0L;
    }
}
