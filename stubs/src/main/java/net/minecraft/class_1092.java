// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.model.BakedModelManager (class_1092), with what Fabric API
// adds (FabricBakedModelManager): no model files are baked in the host, so every model id resolves to the missing
// model (which has no quads); atlases are made on first use.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;

public class class_1092 implements FabricBakedModelManager {
    private final class_1087 missingModel = (state, face, random) -> List.of();
    private final Map<class_2960, class_1059> atlases = new ConcurrentHashMap<>();

    class_1092() {
    }

    /** getMissingModel */
    public class_1087 method_4744() {
        return missingModel;
    }

    /** getAtlas */
    public class_1059 method_24153(class_2960 id) {
        return atlases.computeIfAbsent(id, k -> new class_1059());
    }

    @Override
    public class_1087 getModel(class_2960 id) {
        return missingModel;
    }
}
