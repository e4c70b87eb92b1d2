// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.MapRenderer (class_330): drawing a map is a no-op.
package net.minecraft;

public class class_330 {
    class_330() {
    }

    /** draw */
    public void method_1773(class_4587 matrices, class_4597 vertexConsumers, class_9209 id, class_22 state,
            boolean hidePlayerIcons, int light) {
    }
}
