// Stand-in for GeckoLib 4.5 software.bernie.geckolib.model.GeoModel: only the members the mod uses.
package software.bernie.geckolib.model;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import software.bernie.geckolib.GeckoLibException;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.constant.dataticket.DataTicket;

/** Names the model, texture and animation files of an animatable and runs its animation pass. */
public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract class_2960 getModelResource(T animatable);

    public abstract class_2960 getTextureResource(T animatable);

    public abstract class_2960 getAnimationResource(T animatable);

    public class_1921 getRenderType(T animatable, class_2960 texture) {
        return class_1921.method_23578(texture);
    }

    public BakedGeoModel getBakedModel(class_2960 location) {
        BakedGeoModel model = GeckoLibCache.getBakedModel(location);
        if (model == null) {
            if (!location.method_12832().contains("geo/")) {
                throw new GeckoLibException(location, "Invalid model resource path provided - GeckoLib models must be placed in assets/<modid>/geo/");
            }
            throw new GeckoLibException(location, "Unable to find model");
        }
        return model;
    }

    public Animation getAnimation(T animatable, String name) {
        class_2960 location = getAnimationResource(animatable);
        Map<String, Animation> animations = GeckoLibCache.getBakedAnimations(location);
        if (animations == null) {
            throw new GeckoLibException(location, "Unable to find animation file");
        }
        return animations.get(name);
    }

    public void addAdditionalStateData(T animatable, long instanceId, BiConsumer<DataTicket<T>, T> dataConsumer) {
    }

    /** Runs every controller of the instance once, then the model's own custom animations. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState, float partialTick) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState.withController(controller));
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
