// Stand-in for Minecraft 1.21.1 net.minecraft.server.network.ServerPlayNetworkHandler (class_3244): a
// player's connection; the player of the host's client has a client on the other end.
package net.minecraft;

import host.HostLog;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

public class class_3244 {
    public final class_3222 field_14140;
    private final boolean hasClient;
    private boolean connected = true;

    public class_3244(class_3222 player, boolean hasClient) {
        this.field_14140 = player;
        this.hasClient = hasClient;
        player.field_13987 = this;
    }

    public boolean hasClient() {
        return hasClient && connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Moves the player there (its client follows, as it does when it confirms the teleport). */
    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        field_14140.method_5814(x, y, z);
        field_14140.setYawPitch(yaw, pitch);
        if (hasClient()) host.ClientDriver.moveTo(x, y, z, yaw, pitch);
    }

    /** Kicks the player: prints the reason, fires DISCONNECT and removes the player. */
    public void method_52396(class_2561 reason) {
        // Minecraft sends the reason to the client in a disconnect packet; here it is only
        // printed.
        if (!connected) return;
        HostLog.print("[kick " + field_14140.method_7334().getName() + "] " + reason.getString());
        disconnected();
    }

    /** The connection ended (kick or quit). */
    public void disconnected() {
        if (!connected) return;
        connected = false;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, field_14140.field_13995);
        field_14140.field_13995.method_3760().remove(field_14140);
    }
}
