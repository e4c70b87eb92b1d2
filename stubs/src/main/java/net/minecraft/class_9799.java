// Stand-in for Minecraft 1.21.1 net.minecraft.client.util.BufferAllocator (class_9799): off-heap vertex memory is not
// needed, so it only remembers its size.
package net.minecraft;

public class class_9799 implements AutoCloseable {
    private final int size;

    public class_9799(int size) {
        this.size = size;
    }

    @Override
    public void close() {
    }
}
