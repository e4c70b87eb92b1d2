/*
 * Provides static setters for RestorationTankRenderer's FLUID_MODELS list and CONNECTOR_MODEL.
 * @Mutable lets these fields be reassigned, and remap = false keeps the names unmapped.
 */
package net.velriro.client.cobblemon.mixin;

import com.cobblemon.mod.common.client.render.block.RestorationTankRenderer;

import java.util.List;

import net.minecraft.class_1087;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = RestorationTankRenderer.class, remap = false)
public interface RestorationTankRendererAccessor {

    @Mutable
    @Accessor("FLUID_MODELS")
    static void velriro$setFluidModels(List<class_1087> fluidModels) {
        // Mixin replaces this body when applied, so reaching the throw means the accessor was
        // never wired in.
        throw new AssertionError("RestorationTankRendererAccessor mixin was not applied");
    }

    @Mutable
    @Accessor("CONNECTOR_MODEL")
    static void velriro$setConnectorModel(class_1087 connectorModel) {
        throw new AssertionError("RestorationTankRendererAccessor mixin was not applied");
    }
}
