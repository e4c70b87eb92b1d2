/*
 * Keeps the local player's combat-tag flag and remaining seconds in two volatile static fields.
 * update and clear write them, and the getters read them.
 */
package net.velriro.client.combat;

/**
 * Estado cliente del combat tag del jugador local.
 */
public final class CombatTagClientState {

    private static volatile boolean tagged = false;
    private static volatile int secondsRemaining = 0;

    private CombatTagClientState() {}

    public static void update(boolean inCombat, int remaining) {
        tagged = inCombat;
        // Seconds are forced to 0 whenever inCombat is false, so an untagged state never reports
        // leftover time.
        secondsRemaining = inCombat ? remaining : 0;
    }

    public static boolean isTagged() {
        return tagged;
    }

    public static int getSecondsRemaining() {
        return secondsRemaining;
    }

    public static void clear() {
        tagged = false;
        secondsRemaining = 0;
    }
}
