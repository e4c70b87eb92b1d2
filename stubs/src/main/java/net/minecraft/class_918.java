// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.item.ItemRenderer (class_918): rendering items is a no-op.
package net.minecraft;

public class class_918 {
    class_918() {
    }

    /** renderItem */
    public void method_23179(class_1799 stack, class_811 renderMode, boolean leftHanded, class_4587 matrices,
            class_4597 vertexConsumers, int light, int overlay, class_1087 model) {
    }
}
