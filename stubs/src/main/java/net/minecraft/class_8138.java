// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.DisplayEntityRenderer (class_8138): renders display
// entities; drawing is a no-op.
package net.minecraft;

public abstract class class_8138<T extends class_8113, S> extends class_897<T> {
    protected class_8138(class_5617.class_5618 context) {
        super(context);
    }

    /** ItemDisplayEntityRenderer */
    public static class class_8140 extends class_8138<class_8113.class_8122, class_8113.class_8122.class_8226> {
        public class_8140(class_5617.class_5618 context) {
            super(context);
        }

        @Override
        public class_2960 method_3931(class_8113.class_8122 entity) {
            return BLOCK_ATLAS;
        }

        private static final class_2960 BLOCK_ATLAS = class_2960.method_60656("textures/atlas/blocks.png");
    }
}
