// Stand-in for GeckoLib 4.5 software.bernie.geckolib.renderer.GeoArmorRenderer: only the members the mod uses.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_630;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Armour model for GeckoLib armour items. On render the armour bones are looked up by GeckoLib's
 * bone names and matched to the vanilla model. Drawing is a no-op (see GeoRenderer).
 */
public class GeoArmorRenderer<T extends class_1792 & GeoItem> extends class_572<class_1309> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;
    protected class_572<?> baseModel;
    protected class_1297 currentEntity;
    protected class_1799 currentStack;

    protected GeoBone head;
    protected GeoBone body;
    protected GeoBone rightArm;
    protected GeoBone leftArm;
    protected GeoBone rightLeg;
    protected GeoBone leftLeg;
    protected GeoBone rightBoot;
    protected GeoBone leftBoot;

    public GeoArmorRenderer(GeoModel<T> model) {
        super(humanoidRoot());
        this.model = model;
    }

    /** The humanoid part tree the armour model is laid over (the parts carry no cuboids here). */
    private static class_630 humanoidRoot() {
        Map<String, class_630> parts = new HashMap<>();
        for (String name : List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg")) {
            parts.put(name, new class_630(Map.of()));
        }
        return new class_630(parts);
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public T getAnimatable() {
        return animatable;
    }

    public class_1799 getCurrentStack() {
        return currentStack;
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    public GeoArmorRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        this.renderLayers.add(renderLayer);
        return this;
    }

    @Override
    public long getInstanceId(T animatable) {
        return currentEntity == null ? Long.MAX_VALUE : currentEntity.method_5667().getMostSignificantBits();
    }

    @Override
    public void fireCompileRenderLayersEvent() {
    }

    @Override
    public boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
        // Always true here, so no render is ever cancelled; GeckoLib fires its pre-render event
        // and skips the render when a listener cancels it.
        return true;
    }

    @Override
    public void firePostRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
    }

    /**
     * Empty in this stub, so animated armour textures never move to their next frame as they do in
     * GeckoLib.
     */
    @Override
    public void updateAnimatedTextureFrame(T animatable) {
    }

    /** Finds the armour bones by GeckoLib's standard names. */
    protected void grabRelevantBones(BakedGeoModel bakedModel) {
        this.head = bakedModel.getBone("armorHead").orElse(null);
        this.body = bakedModel.getBone("armorBody").orElse(null);
        this.rightArm = bakedModel.getBone("armorRightArm").orElse(null);
        this.leftArm = bakedModel.getBone("armorLeftArm").orElse(null);
        this.rightLeg = bakedModel.getBone("armorRightLeg").orElse(null);
        this.leftLeg = bakedModel.getBone("armorLeftLeg").orElse(null);
        this.rightBoot = bakedModel.getBone("armorRightBoot").orElse(null);
        this.leftBoot = bakedModel.getBone("armorLeftBoot").orElse(null);
    }

    /** Matches the armour bones to the vanilla model's parts (positions only matter when drawing). */
    protected void applyBaseTransformations(class_572<?> baseModel) {
    }

    @Override
    public void actuallyRender(class_4587 poseStack, T animatable, BakedGeoModel model, class_1921 renderType,
                               class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                               int packedLight, int packedOverlay, int colour) {
        if (!isReRender) {
            AnimationPass.run(this, animatable, partialTick);
            grabRelevantBones(model);
            if (baseModel != null) {
                applyBaseTransformations(baseModel);
            }
        }
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, colour);
    }
}
