/*
 * Hooks the renderer's section-dirty call so that merged meshes whose box overlaps the changed
 * section get their baked light rebuilt later.
 */
package net.velriro.client.blocks.merged.mixin;

import net.velriro.client.blocks.merged.MergedMeshVbo;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marca como sucia la luz de los merged meshes cuya AABB toca la sección cambiada.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public class LevelRendererSectionDirtyMixin {

	/**
	 * Runs at HEAD, before the original body. The boolean argument is ignored, and the actual
	 * rebuild is left to MergedMeshVbo.getOrBuild.
	 */
	@Inject(method = "method_3295(IIIZ)V", at = @At("HEAD"))
	private void velriro$marcarLuzSuciaEnMergedMesh(int sectionX, int sectionY, int sectionZ,
													   boolean reRenderOnMainThread, CallbackInfo ci) {
		MergedMeshVbo.onSectionDirty(sectionX, sectionY, sectionZ);
	}
}
