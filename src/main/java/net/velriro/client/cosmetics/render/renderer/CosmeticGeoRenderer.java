package net.velriro.client.cosmetics.render.renderer;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Self-contained renderer for our cosmetic system.
 * Does NOT extend GeoItemRenderer/GeoObjectRenderer.
 * Provides no-op stubs for the internal callbacks.
 *
 * <p>Two rendering modes:
 * <ul>
 *   <li>{@link #renderSimpleHat}: renders the model as-is, without extra transforms.</li>
 *   <li>{@link #renderArmorStyle}: applies a Y=1.5 offset and a X/Y=-1.0 flip before rendering.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public class CosmeticGeoRenderer implements GeoRenderer<CosmeticAnimatable> {

    /**
     * This set is static, so it is shared by the hat and pet renderers. Warnings are keyed by
     * cosmetic id, so each id is logged at most once per process.
     */
    private static final Set<String> WARNED_MODELS = ConcurrentHashMap.newKeySet();

    private final GeoModel<CosmeticAnimatable> model;
    /**
     * This is set only while renderArmorStyle or renderSimpleHat is running, and cleared in their
     * finally blocks. Outside a render, getAnimatable() returns null.
     */
    private CosmeticAnimatable currentAnimatable;
    /**
     * This is read by actuallyRender. Both entry points set it before rendering, so a value left
     * over from an earlier call never decides a render.
     */
    private boolean useArmorTransforms = false;
    private Matrix4f objectRenderTranslations = new Matrix4f();
    private Matrix4f modelRenderTranslations = new Matrix4f();

    public CosmeticGeoRenderer(GeoModel<CosmeticAnimatable> model) {
        this.model = model;
    }

    public GeoModel<CosmeticAnimatable> getGeoModel() { return model; }

    @Override public CosmeticAnimatable getAnimatable() { return currentAnimatable; }
    @Override public void updateAnimatedTextureFrame(CosmeticAnimatable animatable) { /* no-op */ }

    public void fireCompileRenderLayersEvent() { /* no-op */ }

    /**
     * Always returns true, so a render is never cancelled here.
     */
    public boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model,
                                      class_4597 bufferSource, float partialTick, int packedLight) {
        return true;
    }

    public void firePostRenderEvent(class_4587 poseStack, BakedGeoModel model,
                                    class_4597 bufferSource, float partialTick, int packedLight) { /* no-op */ }

    /**
     * The list is always empty, so no extra render layers are drawn over the cosmetic.
     */
    public List<GeoRenderLayer<CosmeticAnimatable>> getRenderLayers() { return List.of(); }

    /**
     * Overrides the default actuallyRender to optionally inject armor transforms
     * BEFORE the animation handling and the bone traversal, so that they are the
     * outermost transform in the stack.
     */
    @SuppressWarnings({"deprecation", "null"})
    @Override
    public void actuallyRender(class_4587 poseStack, CosmeticAnimatable animatable, BakedGeoModel bakedModel,
                               class_1921 renderType, class_4597 bufferSource, class_4588 buffer,
                               boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // This push is matched by the pop in finally, so the armor transforms never leak to the
        // caller, even if rendering throws.
        poseStack.method_22903();
        try {
            // Armor transforms: must be applied FIRST (as outermost matrix).
            if (useArmorTransforms) {
                // The translate comes before the scale, so the lift is 1.5 units in the caller's
                // space. Scaling by (-1, -1, 1) then mirrors X and Y around that lifted point.
                poseStack.method_22904(0, 1.5, 0);
                poseStack.method_22905(-1, -1, 1);
            }

            // Animation data is set up and advanced only on the first pass. A re-render reuses the
            // pose from that pass instead of advancing the animation a second time.
            if (!isReRender) {
                AnimationState<CosmeticAnimatable> animState =
                        new AnimationState<>(animatable, 0, 0, partialTick, false);
                long instanceId = getInstanceId(animatable);
                getGeoModel().addAdditionalStateData(animatable, instanceId, animState::setData);
                getGeoModel().handleAnimations(animatable, instanceId, animState, partialTick);
            }

            // Capture matrix AFTER applying base transforms.
            modelRenderTranslations = new Matrix4f(poseStack.method_23760().method_23761());

            // With a null buffer, the animation still runs and the matrix is still captured, but
            // nothing is drawn.
            if (buffer != null) {
                GeoRenderer.super.actuallyRender(poseStack, animatable, bakedModel,
                        renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
            }
        } finally {
            poseStack.method_22909();
        }
    }

    // --- Public rendering entry points ---

    /**
     * Entry point that renders with the armor transforms enabled.
     */
    public void renderArmorStyle(CosmeticAnimatable animatable, class_4587 poseStack,
                                 class_4597 bufferSource, int packedLight, float partialTick) {
        this.currentAnimatable = animatable;
        this.useArmorTransforms = true;
        try {
            // Any RuntimeException thrown during the render is caught here. It is logged once per
            // cosmetic id, and later failures for the same id are silent.
            defaultRender(poseStack, animatable, bufferSource, null, null, 0.0f, partialTick, packedLight);
        } catch (RuntimeException ex) {
            warnMissingModel(animatable, ex);
        } finally {
            this.currentAnimatable = null;
            this.useArmorTransforms = false;
        }
    }

    /**
     * Entry point used by the current cosmetic layers (hats/pets).
     *
     * <p>Unlike {@link #renderArmorStyle}, this does NOT apply armor transforms.
     *
     * <p>If rendering fails (e.g. the .geo.json is missing), the exception is caught,
     * a warning is logged once per cosmetic, and nothing is drawn.
     */
    public void renderSimpleHat(CosmeticAnimatable animatable, class_4587 poseStack,
                                class_4597 bufferSource, int packedLight, float partialTick) {
        this.currentAnimatable = animatable;
        // This is reset before rendering, so a hat is never drawn with the armor flip.
        this.useArmorTransforms = false;
        try {
            defaultRender(poseStack, animatable, bufferSource, null, null, 0.0f, partialTick, packedLight);
        } catch (RuntimeException ex) {
            warnMissingModel(animatable, ex);
        } finally {
            this.currentAnimatable = null;
        }
    }

    /**
     * add() returns false once the id is present, so only the first failure for each id reaches
     * the log.
     */
    private static void warnMissingModel(CosmeticAnimatable animatable, RuntimeException ex) {
        String key = animatable.getDefinition().id();
        if (WARNED_MODELS.add(key)) {
            VelriroClientMod.LOGGER.warn(
                "[COSMETICS] Modelo no encontrado para cosmético '{}', se omite el render: {}",
                key, ex.getMessage());
        }
    }
}
