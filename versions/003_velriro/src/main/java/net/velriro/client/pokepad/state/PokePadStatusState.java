/*
 * Keeps the latest server-sent PokePad status as one immutable record: the enabled flag, coin and
 * pokedollar balances with their availability flags, and the PC, heal and daycare permissions.
 * update copies every packet field into a new snapshot, clear restores EMPTY, and getSnapshot
 * returns the current one.
 */
package net.velriro.client.pokepad.state;

import net.velriro.pokepad.network.packet.S2CPokePadStatusPacket;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Estado cliente-local del status PokePad sincronizado por el server.
 */
@Environment(EnvType.CLIENT)
public final class PokePadStatusState {

    @Environment(EnvType.CLIENT)
    public record Snapshot(
            boolean pokepadEnabled,
            boolean coinsAvailable,
            long coins,
            boolean pcAllowed,
            boolean healAllowed,
            boolean daycareAllowed,
            boolean pokedollarsAvailable,
            long pokedollars) {

        /** Visible por defecto mientras el server aún no envía el paquete. */
        public static final Snapshot EMPTY = new Snapshot(true, false, 0L, false, false, false, false, 0L);
    }

    /**
     * Replaced as a whole, so a reader never mixes fields from two packets; volatile makes each
     * new record visible across threads.
     */
    private static volatile Snapshot snap = Snapshot.EMPTY;

    private PokePadStatusState() {}

    public static void update(S2CPokePadStatusPacket p) {
        snap = new Snapshot(p.pokepadEnabled(), p.coinsAvailable(), p.coins(),
                p.pcAllowed(), p.healAllowed(), p.daycareAllowed(),
                p.pokedollarsAvailable(), p.pokedollars());
    }

    public static void clear() {
        snap = Snapshot.EMPTY;
    }

    public static Snapshot getSnapshot() {
        return snap;
    }
}
