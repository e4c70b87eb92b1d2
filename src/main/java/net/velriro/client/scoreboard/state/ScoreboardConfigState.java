/*
 * Holds two flags in static volatile fields that update overwrites and clear resets to false,
 * their starting value. update writes them one after the other, not as a unit, so a concurrent
 * reader may briefly see one new flag beside one old.
 */
package net.velriro.client.scoreboard.state;

/**
 * Client-side copy of the scoreboard preference flags.
 */
public final class ScoreboardConfigState {
    private static volatile boolean hideDate = false;
    private static volatile boolean canToggle = false;

    private ScoreboardConfigState() {}

    public static void update(boolean hideDate, boolean canToggle) {
        ScoreboardConfigState.hideDate = hideDate;
        ScoreboardConfigState.canToggle = canToggle;
    }

    public static void clear() {
        hideDate = false;
        canToggle = false;
    }

    public static boolean isHideDate() {
        return hideDate;
    }

    public static boolean canToggleScoreboard() {
        return canToggle;
    }
}
