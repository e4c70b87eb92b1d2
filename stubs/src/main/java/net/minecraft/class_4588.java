// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.VertexConsumer (class_4588): takes vertex attributes;
// the matrix forms transform the position (or normal) first.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    /** vertex(x, y, z) */
    class_4588 method_22912(float x, float y, float z);

    /** color(r, g, b, a) */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** texture(u, v) */
    class_4588 method_22913(float u, float v);

    /** overlay(uv) */
    class_4588 method_22922(int uv);

    /** light(uv) */
    class_4588 method_60803(int uv);

    /** normal(x, y, z) */
    class_4588 method_22914(float x, float y, float z);

    /** vertex(Matrix4f, x, y, z) */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    /** vertex(MatrixStack.Entry, x, y, z) */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    /** normal(MatrixStack.Entry, x, y, z) */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f n = entry.method_23762().transform(x, y, z, new Vector3f()).normalize();
        return method_22914(n.x, n.y, n.z);
    }
}
