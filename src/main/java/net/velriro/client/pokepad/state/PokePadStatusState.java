package net.velriro.client.pokepad.state;

import net.velriro.pokepad.network.packet.S2CPokePadStatusPacket;

/**
 * Estado cliente de la política del PokePad recibida del servidor:
 * accesos (PC, Healing Machine, Guardería) y disponibilidad de fichas y
 * Pokédollars.
 *
 * <p>Se actualiza al recibir un {@link S2CPokePadStatusPacket}.</p>
 */
public final class PokePadStatusState {

    /** Resetea la política al cerrar sesión/mundo. */
    static {
        net.velriro.client.pokepad.state.PokePadStateRegistry.register(PokePadStatusState::clear);
    }

    /**
     * Snapshot de la política del servidor.
     *
     * @param pokepadEnabled     interruptor global del PokePad.
     * @param coinsAvailable     si las fichas están disponibles.
     * @param coins              fichas actuales del jugador (valor informativo).
     * @param pcAllowed          si el jugador puede usar el PC virtual ahora mismo.
     * @param healAllowed        si el jugador puede usar la Healing Machine ahora mismo.
     * @param daycareAllowed     si el jugador puede usar la Guardería Pokémon ahora mismo.
     * @param pokedollarsAvailable si la moneda Pokédollars está activa en el servidor.
     * @param pokedollars        Pokédollars actuales del jugador (si la moneda está activa).
     */
    public record Snapshot(boolean pokepadEnabled, boolean coinsAvailable, long coins,
                           boolean pcAllowed, boolean healAllowed, boolean daycareAllowed,
                           boolean pokedollarsAvailable, long pokedollars) {
        /**
         * The default keeps the PokePad enabled but denies PC, healing and daycare and hides both
         * currencies until the first status packet arrives.
         */
        public static final Snapshot EMPTY =
                new Snapshot(true, false, 0L, false, false, false, false, 0L);
    }

    /**
     * Volatile, and replaced as a whole record, so readers on another thread see either the old
     * policy or the new one, never a mix.
     */
    private static volatile Snapshot snap = Snapshot.EMPTY;

    private PokePadStatusState() {}

    /** Actualiza la política desde un paquete recibido del servidor. */
    public static void update(S2CPokePadStatusPacket packet) {
        snap = new Snapshot(packet.pokepadEnabled(), packet.coinsAvailable(), packet.coins(),
                packet.pcAllowed(), packet.healAllowed(), packet.daycareAllowed(),
                packet.pokedollarsAvailable(), packet.pokedollars());
    }

    /** Limpia la política (al salir del mundo). */
    public static void clear() {
        snap = Snapshot.EMPTY;
    }

    /** @return el snapshot actual; nunca null. */
    public static Snapshot getSnapshot() {
        return snap;
    }
}
