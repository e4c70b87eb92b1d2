// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.EntityRendererFactory (class_5617): makes the
// renderer of an entity type.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** Context: what a new entity renderer is given. */
    class class_5618 {
        final class_898 renderDispatcher;
        final class_327 textRenderer;

        class_5618(class_898 renderDispatcher, class_327 textRenderer) {
            this.renderDispatcher = renderDispatcher;
            this.textRenderer = textRenderer;
        }
    }
}
