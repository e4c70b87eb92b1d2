// Stand-in for Minecraft 1.21.1 net.minecraft.client.util.BufferAllocator (class_9799): off-heap vertex memory is not
// needed, so it allocates nothing.
package net.minecraft;

public class class_9799 implements AutoCloseable {
    public class_9799(int size) {
    }

    @Override
    public void close() {
    }
}
