// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.hud.InGameHud (class_329): a HUD frame draws nothing of its
// own; as Fabric API does at its end, it runs the HudRenderCallback listeners.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_329 {
    private final class_340 debugHud = new class_340();

    class_329() {
    }

    /** render */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }

    /** getDebugHud */
    public class_340 method_53531() {
        return debugHud;
    }
}
