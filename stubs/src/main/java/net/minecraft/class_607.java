// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.model.SkullEntityModel (class_607): the head part of
// a skull; drawing is a no-op.
package net.minecraft;

public class class_607 {
    private final class_630 head;

    public class_607(class_630 root) {
        this.head = root.method_32086("head");
    }

    /** setHeadRotation(animationProgress, yaw, pitch) */
    public void method_2821(float animationProgress, float yaw, float pitch) {
        head.yaw = yaw * (float) (Math.PI / 180.0);
        head.pitch = pitch * (float) (Math.PI / 180.0);
    }

    /** render */
    public void method_60879(class_4587 matrices, class_4588 vertices, int light, int overlay) {
    }
}
