// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.multiplayer.ConnectScreen (class_412): connecting to a
// server. The host has its one in-process connection, so a new connection only shows this screen.
package net.minecraft;

import host.HostLog;

public class class_412 extends class_437 {
    private final class_437 parent;

    private class_412(class_437 parent) {
        super(class_2561.method_43471("connect.connecting"));
        this.parent = parent;
    }

    /** connect */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info,
            boolean quickPlay, class_9112 cookieStorage) {
        HostLog.print("[connect] " + address);
        client.method_1507(new class_412(parent));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 50,
                0xFFFFFF);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }
}
