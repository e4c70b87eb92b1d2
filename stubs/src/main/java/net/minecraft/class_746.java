// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.ClientPlayerEntity (class_746): the host's own player on
// the client; what it is shown in chat or on the action bar is printed.
package net.minecraft;

import host.HostLog;

public class class_746 extends class_742 {
    public final class_634 field_3944;
    private final class_310 client;

    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(world, networkHandler.method_2879());
        this.client = client;
        this.field_3944 = networkHandler;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        HostLog.print("[" + (overlay ? "actionbar" : "chat") + "] " + message.getString());
    }

    /** closeHandledScreen */
    @Override
    public void method_7346() {
        client.method_1507(null);
    }
}
