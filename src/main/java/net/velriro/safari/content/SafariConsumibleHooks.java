package net.velriro.safari.content;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

/**
 * Punto de enganche de los impactos de los proyectiles Safari: quien instala el
 * manejador decide qué hace cada impacto.
 */
public final class SafariConsumibleHooks {

    /** Se activa al instalar el manejador; sin él los proyectiles no se lanzan. */
    private static volatile boolean habilitado;

    private static volatile Impacto impacto;

    private SafariConsumibleHooks() {
    }

    /** Instala el manejador de impactos y habilita el lanzamiento. */
    public static void habilitar(Impacto manejador) {
        // The handler is written before the flag. Both are volatile, so a thread that reads
        // habilitado as true also sees this handler.
        impacto = manejador;
        habilitado = true;
    }

    /**
     * Nothing here sets it back to false. Passing null to habilitar still enables throwing, and
     * then hits do nothing.
     */
    public static boolean habilitado() {
        return habilitado;
    }

    public static Impacto impacto() {
        return impacto;
    }

    public interface Impacto {

        /**
         * El proyectil alcanzó una entidad.
         */
        void enEntidad(SafariConsumible consumible, class_3218 nivel, class_1297 objetivo,
                       class_1297 lanzador);

        /**
         * El proyectil chocó contra un bloque.
         */
        void enBloque(SafariConsumible consumible, class_3218 nivel, class_2338 posicion,
                      class_1297 lanzador);
    }
}
