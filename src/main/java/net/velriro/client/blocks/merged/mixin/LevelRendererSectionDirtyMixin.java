package net.velriro.client.blocks.merged.mixin;

import net.velriro.client.blocks.merged.MergedMeshVbo;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Avisa a {@link MergedMeshVbo} cuando el render vanilla marca una sección
 * como sucia, para que los merged meshes que la tocan vuelvan a hornear su luz.
 */
@Mixin(class_761.class)
public class LevelRendererSectionDirtyMixin {

    /**
     * Injected at HEAD, so it runs on every call before the vanilla body. The coordinates are
     * passed through as section coordinates, and the boolean is ignored.
     */
    @Inject(method = "method_3295(IIIZ)V", at = @At("HEAD"))
    private void velriro$marcarLuzSuciaEnMergedMesh(int sx, int sy, int sz, boolean reRenderOnMainThread, CallbackInfo ci) {
        // Solo marca cada VBO cuyo AABB toca la sección, sin lecturas de
        // bloque acá; la reconstrucción ocurre al pedir el VBO.
        MergedMeshVbo.onSectionDirty(sx, sy, sz);
    }
}
