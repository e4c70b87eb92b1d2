// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.EntityRenderDispatcher (class_898): the camera the
// entity renderers face.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    private final class_4184 camera = new class_4184();
    private final Quaternionf rotation = new Quaternionf();

    class_898() {
    }

    /** getSquaredDistanceToCamera */
    public double method_23168(class_1297 entity) {
        class_243 pos = camera.method_19326();
        double dx = entity.method_23317() - pos.field_1352;
        double dy = entity.method_23318() - pos.field_1351;
        double dz = entity.method_23321() - pos.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getRotation */
    public Quaternionf method_24197() {
        // Stays the identity here, while Minecraft's dispatcher sets it to the camera's rotation
        // each frame.
        return rotation;
    }
}
