// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.BuiltBuffer (class_9801): the vertices a BufferBuilder
// finished (their count, mode and format).
package net.minecraft;

public class class_9801 implements AutoCloseable {
    final int vertexCount;
    final class_293.class_5596 drawMode;
    final class_293 format;

    class_9801(int vertexCount, class_293.class_5596 drawMode, class_293 format) {
        this.vertexCount = vertexCount;
        this.drawMode = drawMode;
        this.format = format;
    }

    @Override
    public void close() {
    }
}
