// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.ConfirmLinkScreen (class_407): asks whether to open a
// link; the answer goes to the callback.
package net.minecraft;

import java.util.function.Consumer;

public class class_407 extends class_437 {
    private final Consumer<Boolean> callback;
    private final String link;

    public class_407(Consumer<Boolean> callback, String link, boolean linkTrusted) {
        super(class_2561.method_43471(linkTrusted ? "chat.link.confirmTrusted" : "chat.link.confirm"));
        this.callback = callback;
        this.link = link;
    }

    @Override
    protected void method_25426() {
        // Only two answer buttons are built, while Minecraft's screen also offers one that copies
        // the link to the clipboard.
        method_37063(class_4185.method_46430(class_2561.method_43471("chat.link.open"), b -> callback.accept(true))
                .method_46434(this.field_22789 / 2 - 155, this.field_22790 / 6 + 96, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24335, b -> callback.accept(false))
                .method_46434(this.field_22789 / 2 + 5, this.field_22790 / 6 + 96, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 70, 0xFFFFFF);
        context.method_25300(this.field_22793, link, this.field_22789 / 2, 90, 0xFFFFFF);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            callback.accept(false);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
