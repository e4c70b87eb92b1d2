// Stand-in for Fabric API net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin: plugins that add model
// ids to load. They would run as model loading begins, which the host never does (no model files are baked).
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;
import net.minecraft.class_2960;

@FunctionalInterface
public interface ModelLoadingPlugin {
    static void register(ModelLoadingPlugin plugin) {
        ModelLoadingPluginManager.register(plugin);
    }

    void onInitializeModelLoader(Context pluginContext);

    interface Context {
        void addModels(class_2960... ids);
    }
}
