// Stand-in for Minecraft 1.21.1 net.minecraft.world.chunk.WorldChunk (class_2818): a 16x16 column of a world.
package net.minecraft;

public class class_2818 implements class_1922 {
    private final class_1937 world;
    private final class_1923 pos;

    public class_2818(class_1937 world, class_1923 pos) {
        this.world = world;
        this.pos = pos;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return world.method_8320(pos);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return world.method_8321(pos);
    }

    public class_1923 method_12004() {
        return pos;
    }

    /** The y of the highest non-air block of the column at chunk-local (x, z), searched from y=319 down. */
    public int method_12005(class_2902.class_2903 type, int x, int z) {
        int worldX = pos.field_9181 * 16 + (x & 15);
        int worldZ = pos.field_9180 * 16 + (z & 15);
        for (int y = 319; y >= -64; y--) {
            if (!world.method_8320(new class_2338(worldX, y, worldZ)).method_27852(class_2246.field_10124)) return y;
        }
        return -65;
    }
}
