// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.BufferBuilder (class_287): counts the vertices written;
// end() refuses an empty buffer and hands over a BuiltBuffer. No vertex bytes are kept.
package net.minecraft;

public class class_287 implements class_4588 {
    private int vertexCount;
    private boolean building = true;

    /**
     * Allocator, draw mode and format are ignored, and the attribute setters below keep nothing;
     * Minecraft's builder writes every attribute into allocator memory.
     */
    public class_287(class_9799 allocator, class_293.class_5596 drawMode, class_293 format) {
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        vertexCount++;
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public class_4588 method_22922(int uv) {
        return this;
    }

    @Override
    public class_4588 method_60803(int uv) {
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        return this;
    }

    /** end */
    public class_9801 method_60800() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        if (vertexCount == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new class_9801();
    }
}
