// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.block.entity.BlockEntityRendererFactory (class_5614):
// makes the renderer of a block entity type.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 context);

    /** Context: what a new block entity renderer is given. */
    class class_5615 {
        class_5615() {
        }
    }
}
