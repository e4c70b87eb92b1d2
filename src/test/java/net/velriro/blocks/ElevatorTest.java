/*
 * Builds columns of elevator blocks through the test host, then checks the player position the
 * host prints after each jump or sneak. The lines are compared as whole strings or prefixes, so
 * coordinates and facing must match to two decimals.
 */
package net.velriro.blocks;

import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The elevators: a jump rides up the column, sneaking rides down. */
class ElevatorTest {

    /**
     * Elevators stand at 80, 85, 86 and 92. The one at 85 has another at 86 right over it, so the
     * first jump passes it and lands at 87. The second jump lands at 93, one block over 92.
     * Sneaking from there goes back to 87. Setup runs in its own host call, so out holds only the
     * action lines.
     */
    @Test
    void jumpingRidesUpToTheNearestElevatorWithRoomAndSneakingRidesDown() {
        // 85 has another elevator over it (no room to stand): the jump from 80 goes on to 86.
        TestHost.run("place velriro-client:elevator 40 80 40", "place velriro-client:elevator_luminoso 40 85 40",
                "place velriro-client:elevator 40 86 40", "place velriro-client:elevator 40 92 40", "look 40 80 39");
        List<String> out = TestHost.run("jump", "jump", "sneak on", "sneak off");
        assertTrue(out.contains("[host] jumped, at 40.50 87.00 40.50 facing -180"), out.toString());
        assertTrue(out.contains("[host] jumped, at 40.50 93.00 40.50 facing -180"), out.toString());
        assertTrue(out.contains("[host] sneaking on, at 40.50 87.00 40.50 facing -180"), out.toString());
    }

    @Test
    void withNoElevatorThatWayOrOffAnElevatorTheJumpLandsInPlace() {
        // A lone elevator at 80 with the player at 81: nothing lies above, so the jump leaves them
        // at 81. At 47 65 40 there is no elevator at all. Only a prefix is matched because no look
        // command sets the facing.
        TestHost.run("place velriro-client:elevator 44 80 40", "tp 44 81 40");
        List<String> out = TestHost.run("jump", "tp 47 65 40", "jump");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[host] jumped, at 44.50 81.00 40.50 ")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[host] jumped, at 47.50 65.00 40.50 ")), out.toString());
    }
}
