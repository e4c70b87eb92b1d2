// Stand-in for GeckoLib 4.5 software.bernie.geckolib.renderer.GeoObjectRenderer: only the members the mod uses.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Renderer for a plain GeckoLib object (drawing is a no-op, see GeoRenderer). */
public class GeoObjectRenderer<T extends GeoAnimatable> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;

    public GeoObjectRenderer(GeoModel<T> model) {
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

    @Override
    public void fireCompileRenderLayersEvent() {
    }

    /**
     * Always true here, so no object render is ever cancelled, unlike GeckoLib's event-driven
     * check.
     */
    @Override
    public boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
        return true;
    }

    @Override
    public void firePostRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
    }

    /**
     * Empty in this stub, so animated object textures never advance, unlike GeckoLib.
     */
    @Override
    public void updateAnimatedTextureFrame(T animatable) {
    }

    public void render(class_4587 poseStack, T animatable, class_4597 bufferSource, class_1921 renderType,
                       class_4588 buffer, int packedLight, float partialTick) {
        this.animatable = animatable;
        defaultRender(poseStack, animatable, bufferSource, renderType, buffer, 0, partialTick, packedLight);
    }

    /** The same render entry point under the intermediary name some of the mod's calls use. */
    public void method_4215(class_4587 poseStack, T animatable, class_4597 bufferSource, class_1921 renderType,
                            class_4588 buffer, int packedLight, float partialTick) {
        render(poseStack, animatable, bufferSource, renderType, buffer, packedLight, partialTick);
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
