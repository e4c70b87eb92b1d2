// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.DisconnectedScreen (class_419): why the connection ended.
package net.minecraft;

public class class_419 extends class_437 {
    private final class_437 parent;
    private final class_2561 reason;

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Only the title and reason are drawn; Minecraft's screen also has a button back to the
        // parent.
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 30,
                0xAAAAAA);
        context.method_27534(this.field_22793, reason, this.field_22789 / 2, this.field_22790 / 2 - 10, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }
}
