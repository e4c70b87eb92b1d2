// Stand-in for GeckoLib 4.5 software.bernie.geckolib.renderer.GeoRenderer: only the members the mod uses.
package software.bernie.geckolib.renderer;

import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.Color;

/**
 * The render pipeline of a GeckoLib object. The pipeline is walked for real (model, texture and
 * render type are resolved from the GeoModel, the baked model is looked up, the pre/post events and
 * layers run, animations are processed), but drawing the bones themselves is a no-op.
 */
public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    T getAnimatable();

    List<GeoRenderLayer<T>> getRenderLayers();

    void fireCompileRenderLayersEvent();

    boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight);

    void firePostRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight);

    void updateAnimatedTextureFrame(T animatable);

    /**
     * Identity hash here, while GeckoLib uses the animatable's own hashCode, so an animatable that
     * overrides hashCode can get a different instance id in this stub.
     */
    default long getInstanceId(T animatable) {
        return System.identityHashCode(animatable);
    }

    default class_2960 getTextureLocation(T animatable) {
        return getGeoModel().getTextureResource(animatable);
    }

    default class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return getGeoModel().getRenderType(animatable, texture);
    }

    default Color getRenderColor(T animatable, float partialTick, int packedLight) {
        return Color.WHITE;
    }

    default void defaultRender(class_4587 poseStack, T animatable, class_4597 bufferSource, class_1921 renderType,
                               class_4588 buffer, float yaw, float partialTick, int packedLight) {
        poseStack.method_22903();
        try {
            int renderColor = getRenderColor(animatable, partialTick, packedLight).argbInt();
            int packedOverlay = class_4608.field_21444;
            GeoModel<T> geoModel = getGeoModel();
            BakedGeoModel model = geoModel.getBakedModel(geoModel.getModelResource(animatable));
            if (renderType == null) {
                renderType = getRenderType(animatable, getTextureLocation(animatable), bufferSource, partialTick);
            }
            if (buffer == null && renderType != null && bufferSource != null) {
                buffer = bufferSource.getBuffer(renderType);
            }
            // No preRender, postRender or renderFinal hook runs around these calls in this stub,
            // unlike GeckoLib's defaultRender, so overrides of those hooks take no effect here.
            if (firePreRenderEvent(poseStack, model, bufferSource, partialTick, packedLight)) {
                actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, false,
                        partialTick, packedLight, packedOverlay, renderColor);
                applyRenderLayers(poseStack, animatable, model, renderType, bufferSource, buffer,
                        partialTick, packedLight, packedOverlay);
                firePostRenderEvent(poseStack, model, bufferSource, partialTick, packedLight);
            }
        } finally {
            poseStack.method_22909();
        }
    }

    /** Draws the model's bones: a no-op here beyond the animated-texture hook. */
    default void actuallyRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType,
                                class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                                int packedLight, int packedOverlay, int colour) {
        updateAnimatedTextureFrame(animatable);
    }

    default void applyRenderLayers(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType,
                                   class_4597 bufferSource, class_4588 buffer, float partialTick,
                                   int packedLight, int packedOverlay) {
        for (GeoRenderLayer<T> layer : getRenderLayers()) {
            layer.render(poseStack, animatable, model, renderType, bufferSource, buffer, partialTick, packedLight, packedOverlay);
        }
    }

    /** Runs the render again (for layers) with another render type and buffer, without re-animating. */
    default void reRender(BakedGeoModel model, class_4587 poseStack, class_4597 bufferSource, T animatable,
                          class_1921 renderType, class_4588 buffer, float partialTick, int packedLight,
                          int packedOverlay, int colour) {
        poseStack.method_22903();
        try {
            actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, true,
                    partialTick, packedLight, packedOverlay, colour);
        } finally {
            poseStack.method_22909();
        }
    }
}
