package net.velriro.main.security;

/**
 * Estado de vigilancia de un jugador en el {@code onServerTick}. Un jugador se considera
 * verificado cuando un informe sellado consume el requestId vigente ({@link #attested}).
 * Se reintenta el reto ({@link #retryCount}) antes de aplicar la política.
 */
final class VerificationState {

    private final long joinTick;
    private volatile boolean attested;
    /** Evitamos que se repita la acción de política (aviso una vez o kick). */
    private volatile boolean alerted;
    /** El mod llegó pero no pudo completar la verificación (informe status FAILURE). */
    private volatile boolean failureMarker;
    /** Reintentos del reto de atestación ya enviados. */
    private volatile int retryCount;
    /** Identificador anti-replay del reto vigente. Se consume al primer sellado válido. */
    private volatile long requestId;
    /** Nonce del reto vigente. */
    private volatile byte[] nonce;
    /** Tick en que se envió el último reto. */
    private volatile long challengeSentTick;

    VerificationState(long joinTick) {
        this.joinTick = joinTick;
    }

    long joinTick() {
        return joinTick;
    }

    boolean attested() {
        return attested;
    }

    boolean alerted() {
        return alerted;
    }

    boolean failureMarker() {
        return failureMarker;
    }

    int retryCount() {
        return retryCount;
    }

    long requestId() {
        return requestId;
    }

    long challengeSentTick() {
        return challengeSentTick;
    }

    void onChallengeSent(long requestId, byte[] nonce, long challengeSentTick) {
        this.requestId = requestId;
        this.nonce = nonce;
        this.challengeSentTick = challengeSentTick;
    }

    void markAttested() {
        this.attested = true;
    }

    void markAlerted() {
        this.alerted = true;
    }

    void markFailure() {
        this.failureMarker = true;
    }

    /** Registra un reintento de atestación enviado en {@code tick}. */
    void markRetry(long tick) {
        this.retryCount++;
        this.challengeSentTick = tick;
    }

    /**
     * Consume el requestId si coincide con el del reto vigente, blindando contra el
     * reemplazo por replay. Atómico: sólo la PRIMERA respuesta válida se acepta, aunque
     * lleguen varias en paralelo.
     */
    synchronized boolean tryConsume(long incomingRequestId) {
        if (this.requestId == 0L || incomingRequestId != this.requestId) {
            return false;
        }
        this.requestId = 0L;
        return true;
    }
}
