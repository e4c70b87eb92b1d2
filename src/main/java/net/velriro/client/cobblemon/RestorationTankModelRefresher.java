/*
 * When Cobblemon is loaded, registers a client resource reload listener that runs after the models
 * listener. The listener reads Cobblemon's restoration tank fluid and connector models and passes
 * them to RestorationTankRendererAccessor. The first failure logs a warning and turns the refresh
 * off for as long as the process runs.
 */
package net.velriro.client.cobblemon;

import com.cobblemon.mod.common.client.CobblemonBakingOverrides;

import java.util.Collection;
import java.util.List;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.cobblemon.mixin.RestorationTankRendererAccessor;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourceReloadListenerKeys;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1087;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class RestorationTankModelRefresher {
    private static final String COBBLEMON_MOD_ID = "cobblemon";
    private static final class_2960 LISTENER_ID = class_2960.method_60655("velriro-client", "cobblemon_restoration_tank_models");
    /**
     * Set by the first failure and never cleared, so every later reload skips the refresh.
     */
    private static boolean disabled;

    private RestorationTankModelRefresher() {
    }

    public static void initialize() {
        // Without Cobblemon no listener is registered, so refreshBakedModels, which touches
        // Cobblemon classes, never runs.
        if (!FabricLoader.getInstance().isModLoaded(COBBLEMON_MOD_ID)) {
            return;
        }

        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
                new SimpleSynchronousResourceReloadListener() {
                    @Override
                    public class_2960 getFabricId() {
                        return LISTENER_ID;
                    }

                    @Override
                    public Collection<class_2960> getFabricDependencies() {
                        // Declares the models reload listener as a dependency, so this one runs
                        // after it.
                        return List.of(ResourceReloadListenerKeys.MODELS);
                    }

                    @Override
                    public void method_14491(class_3300 manager) {
                        refreshBakedModels();
                    }
                }
        );
    }

    private static void refreshBakedModels() {
        if (disabled) {
            return;
        }

        try {
            CobblemonBakingOverrides overrides = CobblemonBakingOverrides.INSTANCE;
            // The list holds the eight chunked fluid models, levels 1 to 8 in order, followed by
            // the bubbling model.
            List<class_1087> fluidModels = List.of(
                    overrides.getRESTORATION_TANK_FLUID_CHUNKED_1().getModel(),
                    overrides.getRESTORATION_TANK_FLUID_CHUNKED_2().getModel(),
                    overrides.getRESTORATION_TANK_FLUID_CHUNKED_3().getModel(),
                    overrides.getRESTORATION_TANK_FLUID_CHUNKED_4().getModel(),
                    overrides.getRESTORATION_TANK_FLUID_CHUNKED_5().getModel(),
                    overrides.getRESTORATION_TANK_FLUID_CHUNKED_6().getModel(),
                    overrides.getRESTORATION_TANK_FLUID_CHUNKED_7().getModel(),
                    overrides.getRESTORATION_TANK_FLUID_CHUNKED_8().getModel(),
                    overrides.getRESTORATION_TANK_FLUID_BUBBLING().getModel()
            );

            RestorationTankRendererAccessor.velriro$setFluidModels(fluidModels);
            RestorationTankRendererAccessor.velriro$setConnectorModel(
                    overrides.getRESTORATION_TANK_CONNECTOR().getModel()
            );
        } catch (Throwable error) {
            disabled = true;
            VelriroClientMod.LOGGER.warn("Could not refresh Cobblemon restoration tank baked models", error);
        }
    }
}
