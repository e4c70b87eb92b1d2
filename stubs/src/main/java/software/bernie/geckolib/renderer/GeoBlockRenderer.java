// Stand-in for GeckoLib 4.5 software.bernie.geckolib.renderer.GeoBlockRenderer: only the members the mod uses.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2586;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_827;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Block entity renderer for GeckoLib block entities (drawing is a no-op, see GeoRenderer). */
public class GeoBlockRenderer<T extends class_2586 & GeoAnimatable> implements GeoRenderer<T>, class_827<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public T getAnimatable() {
        return animatable;
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    public GeoBlockRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        this.renderLayers.add(renderLayer);
        return this;
    }

    @Override
    public void fireCompileRenderLayersEvent() {
    }

    @Override
    public boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
        // Always true here, so no block render is ever cancelled; GeckoLib returns its pre-render
        // event's result.
        return true;
    }

    @Override
    public void firePostRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
    }

    /**
     * Empty in this stub, so animated block textures never advance, unlike GeckoLib.
     */
    @Override
    public void updateAnimatedTextureFrame(T animatable) {
    }

    public void method_3569(T animatable, float partialTick, class_4587 poseStack, class_4597 bufferSource,
                            int packedLight, int packedOverlay) {
        this.animatable = animatable;
        defaultRender(poseStack, animatable, bufferSource, null, null, 0, partialTick, packedLight);
    }

    @Override
    public void actuallyRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType,
                               class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay, int colour) {
        if (!isReRender) {
            AnimationPass.run(this, animatable, partialTick);
        }
        poseStack.method_46416(0.5f, 0, 0.5f);
        rotateBlock(getFacing(animatable), poseStack);
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, colour);
    }

    /** The block's horizontal facing, or north when its state has none. */
    protected class_2350 getFacing(T block) {
        try {
            // Only the horizontal facing is read here, so a block whose state has just the
            // all-direction facing gets north, and the up and down cases of rotateBlock are never
            // reached through this method; GeckoLib also checks that second facing property.
            Comparable<?> value = block.method_11010().method_11654(class_2383.field_11177);
            return value instanceof class_2350 direction ? direction : class_2350.field_11043;
        } catch (RuntimeException e) {
            return class_2350.field_11043;
        }
    }

    protected void rotateBlock(class_2350 facing, class_4587 poseStack) {
        if (facing == class_2350.field_11035) {
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(180));
        } else if (facing == class_2350.field_11039) {
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(90));
        } else if (facing == class_2350.field_11034) {
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(270));
        } else if (facing == class_2350.field_11036) {
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(90));
        } else if (facing == class_2350.field_11033) {
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90));
        }
    }
}
