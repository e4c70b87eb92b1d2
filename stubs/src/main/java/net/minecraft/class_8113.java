// Stand-in for Minecraft 1.21.1 net.minecraft.entity.decoration.DisplayEntity (class_8113): only the members the mod uses.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    /** DisplayEntity.ItemDisplayEntity: shows one item stack. */
    public static class class_8122 extends class_8113 {
        /**
         * Plain field here; Minecraft keeps it in synced tracked data.
         */
        private class_1799 stack = class_1799.field_8037;

        public class_8122(class_1299<?> type, class_1937 world) {
            super(type, world);
        }

        @Override
        protected void method_5749(class_2487 nbt) {
            this.stack = nbt.method_10573("item", 10)
                    ? class_1799.method_57359(method_56673(), nbt.method_10562("item")) : class_1799.field_8037;
        }

        @Override
        protected void method_5652(class_2487 nbt) {
            if (!stack.method_7960()) {
                nbt.method_10566("item", stack.method_57375(method_56673()));
            }
        }

        /** What the display renders: its item stack. */
        public record class_8226(class_1799 comp_1322) {
        }
    }
}
