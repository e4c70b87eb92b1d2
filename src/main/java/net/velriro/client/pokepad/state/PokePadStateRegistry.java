package net.velriro.client.pokepad.state;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.velriro.client.VelriroClientMod;

/**
 * Punto único para limpiar el estado cliente de sesión del PokePad al salir de
 * un mundo.
 *
 * <p>Cada clase {@code *State} registra su propio limpiador (vía {@code static
 * {}}).</p>
 */
public final class PokePadStateRegistry {

    /**
     * Copy-on-write lets a cleaner be registered while clearAll is iterating, without a
     * ConcurrentModificationException. Registering the same cleaner twice makes it run twice.
     */
    private static final List<Runnable> CLEANERS = new CopyOnWriteArrayList<>();

    private PokePadStateRegistry() {}

    /**
     * Registra un limpiador de estado de sesión.
     *
     * @param cleaner acción que deja el estado en su valor por defecto.
     */
    public static void register(Runnable cleaner) {
        CLEANERS.add(cleaner);
    }

    /** Ejecuta todos los limpiadores registrados (aislando los fallos). */
    public static void clearAll() {
        // Each cleaner runs in its own try, so one that throws does not stop the others from
        // resetting.
        for (Runnable cleaner : CLEANERS) {
            try {
                cleaner.run();
            } catch (Exception e) {
                VelriroClientMod.LOGGER.error("[POKEPAD] Fallo limpiando un estado del PokePad", e);
            }
        }
    }
}
