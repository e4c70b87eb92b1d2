// Stand-in for Minecraft 1.21.1 net.minecraft.item.BlockItem (class_1747): only the members the mod uses.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1747 extends class_1792 {
    private static final Map<class_2248, class_1792> BLOCK_ITEMS = new ConcurrentHashMap<>();

    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        BLOCK_ITEMS.putIfAbsent(block, this);
    }

    /** The item of a block: its block item, or air when it has none. */
    static class_1792 itemOf(class_2248 block) {
        class_1792 item = BLOCK_ITEMS.get(block);
        return item != null ? item : class_1802.field_8162;
    }

    /**
     * Places this item's block as a player does: the block's placement state at the context's position,
     * set in the world, then the block's onPlaced; one item is used up unless in creative.
     */
    public class_1269 method_7712(class_1750 context) {
        if (!context.method_7716()) {
            return class_1269.field_5814;
        }
        class_2680 state = block.method_9605(context);
        if (state == null) {
            return class_1269.field_5814;
        }
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (!world.method_8652(pos, state, 11)) {
            return class_1269.field_5814;
        }
        class_2680 placed = world.method_8320(pos);
        if (placed.method_27852(block)) {
            block.method_9567(world, pos, placed, context.method_8036(), context.method_8041());
        }
        context.method_8041().method_57008(1, context.method_8036());
        return class_1269.method_29236(world.field_9236);
    }

    @Override
    public String method_7876() {
        return block.method_9539();
    }
}
