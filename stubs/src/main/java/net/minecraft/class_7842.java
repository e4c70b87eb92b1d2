// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.TextWidget (class_7842): a widget that shows its message.
package net.minecraft;

public class class_7842 extends class_339 {
    private final class_327 textRenderer;

    public class_7842(int x, int y, int width, int height, class_2561 message, class_327 textRenderer) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
        this.field_22763 = false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Unlike Minecraft's TextWidget, draws at the top edge and never trims text that is wider
        // than the widget.
        context.method_27534(textRenderer, method_25369(), method_46426() + field_22758 / 2, method_46427(), 0xFFFFFFFF);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
