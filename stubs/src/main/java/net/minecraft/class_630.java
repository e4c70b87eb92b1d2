// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.ModelPart (class_630): a named tree of model parts with
// pivot, rotation, scale and visibility; rotate() applies its transform to a matrix stack. No cuboids are drawn.
package net.minecraft;

import java.util.Map;
import java.util.NoSuchElementException;

public final class class_630 {
    public boolean field_3665 = true;
    public float field_37938 = 1.0F;
    public float field_37939 = 1.0F;
    public float field_37940 = 1.0F;
    float pivotX;
    float pivotY;
    float pivotZ;
    float pitch;
    float yaw;
    float roll;
    private final Map<String, class_630> children;

    public class_630(Map<String, class_630> children) {
        this.children = children;
    }

    /** getChild */
    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** rotate: pivot, then roll/yaw/pitch, then scale. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(pivotX / 16.0F, pivotY / 16.0F, pivotZ / 16.0F);
        if (pitch != 0.0F || yaw != 0.0F || roll != 0.0F) {
            matrices.method_22907(new org.joml.Quaternionf().rotationZYX(roll, yaw, pitch));
        }
        if (field_37938 != 1.0F || field_37939 != 1.0F || field_37940 != 1.0F) {
            matrices.method_22905(field_37938, field_37939, field_37940);
        }
    }
}
