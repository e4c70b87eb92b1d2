package net.velriro.client.scoreboard.state;

/**
 * Si el jugador tiene el panel del scoreboard a la vista. Empieza visible;
 * el comando de cliente /sb lo alterna.
 */
public final class ScoreboardVisibilityState {
    private static volatile boolean visible = true;

    private ScoreboardVisibilityState() {}

    public static boolean isVisible() {
        return visible;
    }

    /** Alterna la visibilidad y devuelve el estado nuevo. */
    public static synchronized boolean toggle() {
        visible = !visible;
        return visible;
    }
}
