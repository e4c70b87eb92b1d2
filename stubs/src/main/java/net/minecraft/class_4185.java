// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.ButtonWidget (class_4185): a pressable widget that
// runs its PressAction; built directly or through its Builder.
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_4264 {
    public static final class_7841 field_40754 = Supplier::get;

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
            class_7841 narrationSupplier) {
        // The narration supplier is dropped here; Minecraft's button keeps it to build its
        // narration message.
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25306() {
        this.onPress.onPress(this);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    @FunctionalInterface
    public interface class_7841 {
        class_5250 createNarrationMessage(Supplier<class_5250> textSupplier);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** size */
        public class_7840 method_46437(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            // Always passes the default narration supplier, since this builder has no
            // narrationSupplier or tooltip setters, unlike Minecraft's.
            return new class_4185(x, y, width, height, message, onPress, field_40754);
        }
    }
}
