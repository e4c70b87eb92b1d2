// Part of the GeckoLib 4.5 stand-in (software.bernie.geckolib.renderer): the animation pass its renderers share.
package software.bernie.geckolib.renderer;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

final class AnimationPass {
    private AnimationPass() {
    }

    static <T extends GeoAnimatable> void run(GeoRenderer<T> renderer, T animatable, float partialTick) {
        // Limb swing is always 0 and movement false here, while GeckoLib's entity renderer
        // computes them per entity.
        AnimationState<T> state = new AnimationState<>(animatable, 0, 0, partialTick, false);
        long instanceId = renderer.getInstanceId(animatable);
        GeoModel<T> geoModel = renderer.getGeoModel();
        geoModel.addAdditionalStateData(animatable, instanceId, state::setData);
        geoModel.handleAnimations(animatable, instanceId, state, partialTick);
    }
}
