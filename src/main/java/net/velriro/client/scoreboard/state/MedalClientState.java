package net.velriro.client.scoreboard.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.main.scoreboard.S2CMedalDataPacket;
import net.minecraft.class_2960;

/**
 * Estado de medallas en el cliente.
 *
 * Usa un snapshot inmutable publicado via referencia volatile.
 * update() construye el snapshot completo y lo publica de una vez.
 * getSnapshot() devuelve la referencia actual (EMPTY hasta el primer update).
 */
public final class MedalClientState {

    public record Snapshot(
            List<String> ids,
            List<class_2960> locations,
            List<Boolean> owned
    ) {
        static final Snapshot EMPTY = new Snapshot(
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        public boolean hasEntries() { return !ids.isEmpty(); }
    }

    /**
     * Starts as EMPTY and is only ever set to EMPTY or a new snapshot, so readers never get null.
     */
    private static volatile Snapshot snap = Snapshot.EMPTY;

    private MedalClientState() {}

    public static void update(S2CMedalDataPacket packet) {
        List<String> ids = packet.ids();
        List<Boolean> owned = packet.owned();
        // An empty id list republishes the shared EMPTY snapshot, so hasEntries() is false and no
        // lists are allocated.
        if (ids.isEmpty()) {
            snap = Snapshot.EMPTY;
            return;
        }
        List<class_2960> locations = new ArrayList<>(ids.size());
        for (String id : ids) locations.add(MedalSprites.spriteFor(id));
        // All three lists are built before this single volatile write, so a reader never sees ids
        // from one packet next to locations from another. The lists are matched by position.
        snap = new Snapshot(
                Collections.unmodifiableList(new ArrayList<>(ids)),
                Collections.unmodifiableList(locations),
                Collections.unmodifiableList(owned)
        );
    }

    public static void clear() {
        snap = Snapshot.EMPTY;
    }

    /** Devuelve el snapshot actual. */
    public static Snapshot getSnapshot() {
        return snap;
    }
}
