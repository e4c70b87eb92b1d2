/*
 * Keeps the latest server-sent scoreboard lines in static volatile fields; an empty line list
 * passed to update leaves the same no-data state that clear gives.
 */
package net.velriro.client.scoreboard.state;

import java.util.Collections;
import java.util.List;

import net.velriro.main.scoreboard.S2CScoreboardDataPacket;
import net.minecraft.class_2561;

public final class ScoreboardClientState {
    private static volatile boolean dataLoaded = false;
    private static volatile List<class_2561> lines = Collections.emptyList();

    private ScoreboardClientState() {
    }

    public static void update(S2CScoreboardDataPacket packet) {
        List<class_2561> incoming = List.copyOf(packet.lines());
        if (incoming.isEmpty()) {
            dataLoaded = false;
            lines = Collections.emptyList();
        } else {
            // lines is written before dataLoaded, so a thread that reads hasData as true and then
            // calls getLines sees these lines rather than the older list.
            lines = incoming;
            dataLoaded = true;
        }
    }

    public static void clear() {
        dataLoaded = false;
        lines = Collections.emptyList();
    }

    public static boolean hasData() {
        return dataLoaded;
    }

    public static List<class_2561> getLines() {
        return lines;
    }
}
