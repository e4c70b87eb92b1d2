package net.velriro.main.utils;

/**
 * Punto de registro de los data components propios del mod.
 *
 * <p>Hoy el mod no define ninguno: los datos que viajan en los items (el {@code BuildId} del
 * merged mesh, la skin de kit {@code velriro_kit_skin}) van dentro del componente vanilla
 * {@code minecraft:custom_data}. Se mantiene la llamada desde {@code VelriroMod} como punto
 * único por si se añaden.</p>
 */
public final class ModDataComponents {

    private ModDataComponents() {}

    /** Registra los componentes propios (ninguno por ahora). */
    public static void init() {
    }
}
