package net.velriro.main.security.detection;

/**
 * Decide, tick a tick, qué hacer con un jugador que aún no se ha verificado. Cada intento
 * dispone de una ventana completa desde la entrada; se reintenta el reto hasta
 * {@link #MAX_RETRIES} veces y, si tampoco llega un informe sellado válido, se aplica la
 * política. Si el cliente informó un fallo no se conceden más reintentos.
 */
public final class VerificationGate {

    /** Reintentos del reto antes de aplicar la política. */
    public static final int MAX_RETRIES = 2;

    public enum Action {
        /** Nada que hacer todavía (o ya verificado / ya avisado). */
        WAIT,
        /** Vence la ventana: se vuelve a enviar la clave pública y el reto. */
        RETRY_CHALLENGE,
        /** Sin verificación tras los reintentos: se aplica la política de silencio. */
        ENFORCE
    }

    private VerificationGate() {}

    public static Action evaluate(long currentTick, long joinTick, long windowTicks,
                                  boolean attested, boolean alerted, boolean failure, int retries) {
        if (attested || alerted) {
            return Action.WAIT;
        }
        long window = Math.max(1L, windowTicks);
        long elapsed = currentTick - joinTick;
        if (elapsed < window * (retries + 1L)) {
            return Action.WAIT;
        }
        if (!failure && retries < MAX_RETRIES) {
            return Action.RETRY_CHALLENGE;
        }
        return Action.ENFORCE;
    }
}
