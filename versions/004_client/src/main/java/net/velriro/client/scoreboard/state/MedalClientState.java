/*
 * Publishes the server's medal list as one immutable Snapshot behind a volatile field, so a reader
 * gets the ids, their texture locations and the owned flags from the same update rather than a mix
 * of two.
 */
package net.velriro.client.scoreboard.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velriro.main.scoreboard.S2CMedalDataPacket;
import net.minecraft.class_2960;

public final class MedalClientState {
    /**
     * Each entry of locations is built from the id at the same index.
     */
    public record Snapshot(List<String> ids, List<class_2960> locations, List<Boolean> owned) {
        static final Snapshot EMPTY = new Snapshot(
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList()
        );

        public boolean hasEntries() {
            return !this.ids.isEmpty();
        }
    }

    private static volatile Snapshot snap = Snapshot.EMPTY;

    private MedalClientState() {}

    public static void update(S2CMedalDataPacket packet) {
        List<String> ids = packet.ids();
        List<Boolean> owned = packet.owned();
        // An empty id list yields EMPTY no matter what owned holds.
        if (ids.isEmpty()) {
            snap = Snapshot.EMPTY;
            return;
        }
        List<class_2960> locations = new ArrayList<>(ids.size());
        for (String id : ids) {
            // For example, the id gold maps to velriro-client with the path
            // textures/gui/medals/gold.png.
            locations.add(class_2960.method_60655("velriro-client", "textures/gui/medals/" + id + ".png"));
        }
        snap = new Snapshot(
                Collections.unmodifiableList(new ArrayList<>(ids)),
                Collections.unmodifiableList(locations),
                Collections.unmodifiableList(owned)
        );
    }

    public static void clear() {
        snap = Snapshot.EMPTY;
    }

    public static Snapshot getSnapshot() {
        return snap;
    }
}
