// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.BuiltBuffer (class_9801): what a BufferBuilder finished
// (no vertex data is kept).
package net.minecraft;

public class class_9801 implements AutoCloseable {
    class_9801() {
    }

    @Override
    public void close() {
    }
}
