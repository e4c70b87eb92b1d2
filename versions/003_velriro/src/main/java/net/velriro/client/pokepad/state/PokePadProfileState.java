/*
 * Keeps the client's copy of the server-sent job and job level as one immutable snapshot; update
 * builds it from a packet, clear resets it to EMPTY, and getSnapshot returns the latest one.
 */
package net.velriro.client.pokepad.state;

import net.velriro.pokepad.network.packet.S2CPokePadProfilePacket;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Cliente: perfil PokePad con level/profesión (sincronizado por server).
 */
@Environment(EnvType.CLIENT)
public final class PokePadProfileState {

    @Environment(EnvType.CLIENT)
    public record Snapshot(String job, int jobLevel) {
        public static final Snapshot EMPTY = new Snapshot("", 0);

        public boolean hasJob() { return !job.isEmpty(); }
    }

    /**
     * Volatile, and swapped whole, so readers on another thread see a complete job/level pair from
     * one update.
     */
    private static volatile Snapshot snap = Snapshot.EMPTY;

    private PokePadProfileState() {}

    public static void update(S2CPokePadProfilePacket p) {
        snap = new Snapshot(p.job(), p.jobLevel());
    }

    public static void clear() {
        snap = Snapshot.EMPTY;
    }

    public static Snapshot getSnapshot() {
        return snap;
    }
}
