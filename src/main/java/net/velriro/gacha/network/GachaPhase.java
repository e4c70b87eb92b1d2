/*
 * The ordinal of each constant is the wire value sent in Status.
 */
package net.velriro.gacha.network;

public enum GachaPhase {
    UNKNOWN,
    ACCUMULATING,
    KEY_READY,
    COOLDOWN;

    private static final GachaPhase[] VALUES = values();

    /**
     * Out-of-range ids fall back to UNKNOWN: 2 gives KEY_READY, while 4 or a negative byte gives
     * UNKNOWN.
     */
    public static GachaPhase byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : UNKNOWN;
    }

    public boolean realTime() {
        return this != ACCUMULATING;
    }
}
