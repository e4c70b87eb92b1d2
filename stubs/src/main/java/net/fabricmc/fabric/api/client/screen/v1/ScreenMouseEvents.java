// Stand-in for Fabric API net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents: after-click and after-scroll
// events of one screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.ScreenExtensions;
import net.minecraft.class_437;

/**
 * Fabric's allow, before and release mouse events are absent; only these two after events exist.
 */
public final class ScreenMouseEvents {
    private ScreenMouseEvents() {
    }

    public static Event<AfterMouseClick> afterMouseClick(class_437 screen) {
        return ((ScreenExtensions) screen).fabric_getEvents().afterMouseClick;
    }

    public static Event<AfterMouseScroll> afterMouseScroll(class_437 screen) {
        return ((ScreenExtensions) screen).fabric_getEvents().afterMouseScroll;
    }

    @FunctionalInterface
    public interface AfterMouseClick {
        void afterMouseClick(class_437 screen, double mouseX, double mouseY, int button);
    }

    @FunctionalInterface
    public interface AfterMouseScroll {
        void afterMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontalAmount,
                double verticalAmount);
    }
}
