// Stand-in for Fabric API net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap: the render layer of each
// block.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1921;
import net.minecraft.class_2248;

public interface BlockRenderLayerMap {
    BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap() {
        private final Map<class_2248, class_1921> blockLayers = new LinkedHashMap<>();

        @Override
        public void putBlock(class_2248 block, class_1921 renderLayer) {
            // The layer is only stored in this private map, which nothing reads, while Fabric sets
            // the block's render layer in the game.
            blockLayers.put(block, renderLayer);
        }
    };

    void putBlock(class_2248 block, class_1921 renderLayer);
}
