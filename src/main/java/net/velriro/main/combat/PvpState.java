/*
 * Names three PvP states, each with a fixed byte id that the packets write; fromId maps any
 * unknown byte, e.g. 7, to ENABLED.
 */
package net.velriro.main.combat;

public enum PvpState {
    ENABLED((byte) 0),
    TRANSITIONING((byte) 1),
    DISABLED((byte) 2);

    private final byte id;

    PvpState(byte id) {
        this.id = id;
    }

    public byte id() {
        return id;
    }

    public static PvpState fromId(byte id) {
        return switch (id) {
            case 0 -> ENABLED;
            case 1 -> TRANSITIONING;
            case 2 -> DISABLED;
            default -> ENABLED;
        };
    }
}
