// Stand-in for Minecraft 1.21.1 net.minecraft.network.packet.s2c.play.BlockEntityUpdateS2CPacket (class_2622):
// a block entity's position and the NBT it sends to clients.
package net.minecraft;

public class class_2622 implements class_2596<class_2602> {
    private final class_2338 pos;
    private final class_2487 nbt;

    private class_2622(class_2338 pos, class_2487 nbt) {
        this.pos = pos;
        this.nbt = nbt;
    }

    /** The host's view of the packet: the block entity's data. */
    public class_2487 nbt() {
        return nbt;
    }

    public static class_2622 method_38585(class_2586 blockEntity) {
        class_1937 world = blockEntity.method_10997();
        // Unlike Minecraft's packet, the block entity type is not kept.
        return new class_2622(blockEntity.method_11016(), blockEntity.method_16887(world == null ? null : world.method_30349()));
    }
}
