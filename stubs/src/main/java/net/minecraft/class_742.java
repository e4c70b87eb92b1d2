// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.AbstractClientPlayerEntity (class_742): a player as the
// client sees it, with the default skin of its UUID.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    private static final class_2960[] DEFAULT_SKINS = {
        class_2960.method_60656("textures/entity/player/wide/steve.png"),
        class_2960.method_60656("textures/entity/player/slim/alex.png")
    };

    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    /** The client keeps no saved data of players. */
    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }

    /** getSkinTextures */
    public class_8685 method_52814() {
        return new class_8685(DEFAULT_SKINS[(method_5667().hashCode() & 1)]);
    }
}
