// Stand-in for Fabric API's screen internals (net.fabricmc.fabric.impl.client.screen.ScreenExtensions and ButtonList):
// what Fabric's screen mixin adds to every Screen: its button list and its own events, made new at each init.
package net.fabricmc.fabric.impl.client.screen;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4068;

public interface ScreenExtensions {
    List<class_339> fabric_getButtons();

    Events fabric_getEvents();

    /** The events of one screen, from one init to the next. */
    final class Events {
        public final Event<ScreenEvents.AfterRender> afterRender = EventFactory.createArrayBacked(
                ScreenEvents.AfterRender.class, listeners -> (screen, context, mouseX, mouseY, tickDelta) -> {
                    for (ScreenEvents.AfterRender listener : listeners) {
                        listener.afterRender(screen, context, mouseX, mouseY, tickDelta);
                    }
                });
        public final Event<ScreenMouseEvents.AfterMouseClick> afterMouseClick = EventFactory.createArrayBacked(
                ScreenMouseEvents.AfterMouseClick.class, listeners -> (screen, mouseX, mouseY, button) -> {
                    for (ScreenMouseEvents.AfterMouseClick listener : listeners) {
                        listener.afterMouseClick(screen, mouseX, mouseY, button);
                    }
                });
        public final Event<ScreenMouseEvents.AfterMouseScroll> afterMouseScroll = EventFactory.createArrayBacked(
                ScreenMouseEvents.AfterMouseScroll.class,
                listeners -> (screen, mouseX, mouseY, horizontalAmount, verticalAmount) -> {
                    for (ScreenMouseEvents.AfterMouseScroll listener : listeners) {
                        listener.afterMouseScroll(screen, mouseX, mouseY, horizontalAmount, verticalAmount);
                    }
                });
        public final Event<ScreenKeyboardEvents.AfterKeyPress> afterKeyPress = EventFactory.createArrayBacked(
                ScreenKeyboardEvents.AfterKeyPress.class, listeners -> (screen, key, scancode, modifiers) -> {
                    for (ScreenKeyboardEvents.AfterKeyPress listener : listeners) {
                        listener.afterKeyPress(screen, key, scancode, modifiers);
                    }
                });
    }

    /** The screen's clickable widgets; adding one adds it to the screen's drawables and children. */
    final class ButtonList extends AbstractList<class_339> {
        private final List<class_4068> drawables;
        private final List<class_364> children;

        public ButtonList(List<class_4068> drawables, List<class_364> children) {
            this.drawables = drawables;
            this.children = children;
        }

        private List<class_339> buttons() {
            List<class_339> out = new ArrayList<>();
            for (class_4068 drawable : drawables) {
                if (drawable instanceof class_339 widget) {
                    out.add(widget);
                }
            }
            return out;
        }

        @Override
        public class_339 get(int index) {
            return buttons().get(index);
        }

        @Override
        public int size() {
            return buttons().size();
        }

        @Override
        public void add(int index, class_339 widget) {
            // The index is ignored and the widget is appended, with no check for a duplicate,
            // while Fabric inserts it at the matching place, removes a duplicate first, and also
            // updates the screen's selectables.
            drawables.add(widget);
            children.add(widget);
        }

        @Override
        public class_339 remove(int index) {
            class_339 widget = get(index);
            drawables.remove(widget);
            children.remove(widget);
            return widget;
        }
    }
}
