// Stand-in for Fabric API net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents: the after-key-press event
// of one screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.ScreenExtensions;
import net.minecraft.class_437;

/**
 * Fabric's allow, before and release key events are absent here.
 */
public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {
    }

    public static Event<AfterKeyPress> afterKeyPress(class_437 screen) {
        return ((ScreenExtensions) screen).fabric_getEvents().afterKeyPress;
    }

    @FunctionalInterface
    public interface AfterKeyPress {
        void afterKeyPress(class_437 screen, int key, int scancode, int modifiers);
    }
}
