// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.PressableWidget (class_4264): a widget pressed by a
// click or by Enter/Space while focused; it draws its message centred.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!this.field_22763 || !this.field_22764) {
            return false;
        }
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            method_25354(class_310.method_1551().method_1483());
            method_25306();
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Only the message is drawn; Minecraft also draws the button's texture and scrolls
        // messages that are too long to fit.
        class_327 font = class_310.method_1551().field_1772;
        int color = this.field_22763 ? 0xFFFFFF : 0xA0A0A0;
        context.method_27534(font, method_25369(), method_46426() + field_22758 / 2,
                method_46427() + (field_22759 - 8) / 2, color | 0xFF000000);
    }
}
