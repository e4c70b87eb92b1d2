package net.velriro.client.pokepad.state;

import net.velriro.pokepad.network.packet.S2CPokePadProfilePacket;

/**
 * Estado cliente del perfil PokePad del jugador: trabajo elegido y nivel.
 *
 * <p>Se actualiza al recibir un {@link S2CPokePadProfilePacket}.</p>
 */
public final class PokePadProfileState {

    /** Resetea el perfil al cerrar sesión/mundo. */
    static {
        net.velriro.client.pokepad.state.PokePadStateRegistry.register(PokePadProfileState::clear);
    }

    /**
     * Snapshot del perfil.
     *
     * @param job      id del trabajo elegido, o cadena vacía si no tiene.
     * @param jobLevel nivel del perfil.
     */
    public record Snapshot(String job, int jobLevel) {
        /**
         * The empty job string makes hasJob() false until the server sends a profile.
         */
        public static final Snapshot EMPTY = new Snapshot("", 0);

        /** @return true si el jugador ya eligió trabajo. */
        public boolean hasJob() {
            return !job.isEmpty();
        }
    }

    /**
     * Volatile, and the whole record is swapped at once, so a reader on another thread never sees
     * job and jobLevel from different packets.
     */
    private static volatile Snapshot snap = Snapshot.EMPTY;

    private PokePadProfileState() {}

    /** Actualiza el perfil desde un paquete recibido del servidor. */
    public static void update(S2CPokePadProfilePacket packet) {
        snap = new Snapshot(packet.job(), packet.jobLevel());
    }

    /** Limpia el perfil (al salir del mundo). */
    public static void clear() {
        snap = Snapshot.EMPTY;
    }

    /** @return el snapshot actual; nunca null. */
    public static Snapshot getSnapshot() {
        return snap;
    }
}
