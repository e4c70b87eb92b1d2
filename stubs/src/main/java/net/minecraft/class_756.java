// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.item.BuiltinModelItemRenderer (class_756): renders items
// whose model is built in code; drawing is a no-op.
package net.minecraft;

public class class_756 {
    public class_756() {
    }

    /** render */
    public void method_3166(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers,
            int light, int overlay) {
    }
}
