// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.PlayerListEntry (class_640): a player in the tab list.
package net.minecraft;

public class class_640 {
    private int latency;
    private class_2561 displayName;

    /** getLatency */
    public int method_2959() {
        // Always 0 here, since nothing sets it; the game takes latency from server updates.
        return latency;
    }

    /** getDisplayName: null unless the server set one. */
    public class_2561 method_2971() {
        return displayName;
    }
}
