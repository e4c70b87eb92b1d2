// Stand-in for Fabric API net.fabricmc.fabric.api.client.screen.v1.ScreenEvents: screen init events and the
// after-render event of one screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.impl.client.screen.ScreenExtensions;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Fabric also offers remove, beforeRender, beforeTick and afterTick screen events; this stub has
 * only the two init events and afterRender.
 */
public final class ScreenEvents {
    public static final Event<BeforeInit> BEFORE_INIT = EventFactory.createArrayBacked(BeforeInit.class,
            listeners -> (client, screen, scaledWidth, scaledHeight) -> {
                for (BeforeInit listener : listeners) {
                    listener.beforeInit(client, screen, scaledWidth, scaledHeight);
                }
            });

    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class,
            listeners -> (client, screen, scaledWidth, scaledHeight) -> {
                for (AfterInit listener : listeners) {
                    listener.afterInit(client, screen, scaledWidth, scaledHeight);
                }
            });

    private ScreenEvents() {
    }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return ((ScreenExtensions) screen).fabric_getEvents().afterRender;
    }

    @FunctionalInterface
    public interface BeforeInit {
        void beforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
