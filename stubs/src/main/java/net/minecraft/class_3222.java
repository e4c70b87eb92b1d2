// Stand-in for Minecraft 1.21.1 net.minecraft.server.network.ServerPlayerEntity (class_3222): a player on the
// server; what it is sent is printed by the host.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import host.HostLog;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    public final MinecraftServer field_13995;
    private int permissionLevel;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    public boolean method_14239() {
        return field_13987 == null || !field_13987.isConnected();
    }

    /** Operator level (0 = a plain player); the host sets it. */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    @Override
    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    @Override
    public class_2168 method_5671() {
        return new class_2168(field_13995, this, permissionLevel, method_7334().getName());
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        HostLog.print("[" + (overlay ? "actionbar" : "chat") + tag() + "] " + message.getString());
    }

    public void method_43496(class_2561 message) {
        method_7353(message, false);
    }

    @Override
    public void method_7346() {
        // The chest menus of the menuhelper stand-in are the player's handled screens here.
        net.velriro.menuhelper.core.MenuBase.close(method_5667());
    }

    /** Messages to the player on the host's client are tagged plainly; others carry the player's name. */
    private String tag() {
        return field_13987 != null && field_13987.hasClient() ? "" : " " + method_7334().getName();
    }
}
