// Stand-in for Minecraft 1.21.1 net.minecraft.client.session.Session (class_320): the signed-in player's name and UUID.
package net.minecraft;

import java.util.UUID;

public class class_320 {
    private final String username;
    private final UUID uuid;

    public class_320(String username, UUID uuid) {
        this.username = username;
        this.uuid = uuid;
    }

}
