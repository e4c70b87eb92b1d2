// Stand-in for Minecraft 1.21.1 net.minecraft.client.gl.VertexBuffer (class_291): an upload releases the built buffer
// (refused once closed); binding and drawing are no-ops.
package net.minecraft;

import org.joml.Matrix4f;

public class class_291 implements AutoCloseable {
    private boolean closed;

    public class_291(class_8555 usage) {
    }

    /** bind */
    public void method_1353() {
    }

    /** unbind */
    public static void method_1354() {
    }

    /** upload */
    public void method_1352(class_9801 data) {
        if (closed) {
            throw new IllegalStateException("VertexBuffer is closed");
        }
        data.close();
    }

    /** draw(viewMatrix, projectionMatrix, program) */
    public void method_34427(Matrix4f viewMatrix, Matrix4f projectionMatrix, class_5944 program) {
    }

    @Override
    public void close() {
        closed = true;
    }

    public enum class_8555 {
        field_44793
    }
}
