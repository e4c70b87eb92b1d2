/*
 * Registers a model-loading plugin. When models load, the plugin adds one model for each
 * registered cosmetic whose geckoLib flag is false. GeckoLib cosmetics are skipped.
 */
package net.velriro.client.cosmetics.render;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class CosmeticModelLoader {

    private CosmeticModelLoader() {}

    public static void register() {
        ModelLoadingPlugin.register(ctx -> {
            int count = 0;
            for (CosmeticDefinition def : CosmeticRegistry.getAll()) {
                if (!def.geckoLib()) {
                    class_2960 original = def.modelLocation();

                    // Removes "models/" and ".json" wherever they occur in the path, not only at
                    // its ends. For example, "models/hat/crown.json" becomes "hat/crown", with the
                    // namespace kept.
                    String cleanPath = original.method_12832()
                            .replace("models/", "")
                            .replace(".json", "");

                    class_2960 fixedLocation = class_2960.method_60655(
                            original.method_12836(),
                            cleanPath
                    );

                    ctx.addModels(fixedLocation);
                    count++;
                }
            }
        });
    }
}
