// Stand-in for GeckoLib 4.5 software.bernie.geckolib.renderer.GeoEntityRenderer: only the members the mod uses.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Entity renderer for GeckoLib entities (drawing is a no-op, see GeoRenderer). */
public class GeoEntityRenderer<T extends class_1297 & GeoAnimatable> extends class_897<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public GeoEntityRenderer(class_5617.class_5618 renderManager, GeoModel<T> model) {
        super(renderManager);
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
     * Always true here, so no entity render is ever cancelled; GeckoLib returns its pre-render
     * event's result.
     */
    @Override
    public boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
        return true;
    }

    @Override
    public void firePostRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
    }

    /**
     * Empty in this stub, so animated entity textures never advance, unlike GeckoLib.
     */
    @Override
    public void updateAnimatedTextureFrame(T animatable) {
    }

    public class_2960 method_3931(T animatable) {
        return getTextureLocation(animatable);
    }

    public void method_3936(T entity, float entityYaw, float partialTick, class_4587 poseStack,
                            class_4597 bufferSource, int packedLight) {
        this.animatable = entity;
        defaultRender(poseStack, entity, bufferSource, null, null, entityYaw, partialTick, packedLight);
    }

    @Override
    public void actuallyRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType,
                               class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay, int colour) {
        if (!isReRender) {
            AnimationPass.run(this, animatable, partialTick);
        }
        poseStack.method_22905(scaleWidth, scaleHeight, scaleWidth);
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, colour);
    }
}
