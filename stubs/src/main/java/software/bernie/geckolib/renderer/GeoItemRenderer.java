// Stand-in for GeckoLib 4.5 software.bernie.geckolib.renderer.GeoItemRenderer: only the members the mod uses.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_756;
import net.minecraft.class_811;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Built-in item renderer for GeckoLib items (drawing is a no-op, see GeoRenderer). */
public class GeoItemRenderer<T extends class_1792 & GeoAnimatable> extends class_756 implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected class_1799 currentItemStack;
    protected T animatable;

    public GeoItemRenderer(GeoModel<T> model) {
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

    public class_1799 getCurrentItemStack() {
        return currentItemStack;
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    public GeoItemRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        this.renderLayers.add(renderLayer);
        return this;
    }

    /** Items share one animatable: the stand-in has no per-stack ids, so every stack uses GeckoLib's "no id" value. */
    @Override
    public long getInstanceId(T animatable) {
        return Long.MAX_VALUE;
    }

    @Override
    public void fireCompileRenderLayersEvent() {
    }

    @Override
    public boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
        return true;
    }

    @Override
    public void firePostRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
    }

    /**
     * Empty in this stub, so animated item textures never advance, unlike GeckoLib.
     */
    @Override
    public void updateAnimatedTextureFrame(T animatable) {
    }

    /**
     * The display context is ignored and the partial tick is always 0 here; GeckoLib keeps the
     * display context and draws GUI items through its own path.
     */
    @SuppressWarnings("unchecked")
    public void method_3166(class_1799 stack, class_811 displayContext, class_4587 poseStack, class_4597 bufferSource,
                            int packedLight, int packedOverlay) {
        this.animatable = (T) stack.method_7909();
        this.currentItemStack = stack;
        defaultRender(poseStack, this.animatable, bufferSource, null, null, 0, 0, packedLight);
    }

    @Override
    public void actuallyRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType,
                               class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay, int colour) {
        if (!isReRender) {
            AnimationPass.run(this, animatable, partialTick);
        }
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, colour);
    }
}
