// Stand-in for Fabric API net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents: the stages of drawing the
// world. The host does not draw the world, so these are registered but never fired.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
    public static final Event<Start> START = EventFactory.createArrayBacked(Start.class, callbacks -> context -> {
        for (Start callback : callbacks) {
            callback.onStart(context);
        }
    });

    public static final Event<AfterSetup> AFTER_SETUP = EventFactory.createArrayBacked(AfterSetup.class,
            callbacks -> context -> {
                for (AfterSetup callback : callbacks) {
                    callback.afterSetup(context);
                }
            });

    public static final Event<AfterEntities> AFTER_ENTITIES = EventFactory.createArrayBacked(AfterEntities.class,
            callbacks -> context -> {
                for (AfterEntities callback : callbacks) {
                    callback.afterEntities(context);
                }
            });

    public static final Event<BlockOutline> BLOCK_OUTLINE = EventFactory.createArrayBacked(BlockOutline.class,
            callbacks -> (worldRenderContext, blockOutlineContext) -> {
                boolean shouldRender = true;
                // Every callback still runs after one returns false, while Fabric's invoker stops
                // at the first false; either way the result is false if any callback returned
                // false.
                for (BlockOutline callback : callbacks) {
                    if (!callback.onBlockOutline(worldRenderContext, blockOutlineContext)) {
                        shouldRender = false;
                    }
                }
                return shouldRender;
            });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface Start {
        void onStart(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterSetup {
        void afterSetup(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface BlockOutline {
        boolean onBlockOutline(WorldRenderContext worldRenderContext,
                WorldRenderContext.BlockOutlineContext blockOutlineContext);
    }
}
