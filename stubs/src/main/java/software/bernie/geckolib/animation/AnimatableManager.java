// Stand-in for GeckoLib 4.5 software.bernie.geckolib.animation.AnimatableManager: only the members the mod uses.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** The controllers of one animatable instance, registered through its registerControllers. */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> animationControllers;

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        Map<String, AnimationController<T>> map = new LinkedHashMap<>();
        for (AnimationController<? extends GeoAnimatable> controller : registrar.controllers()) {
            map.put(controller.getName(), (AnimationController<T>) controller);
        }
        this.animationControllers = Collections.unmodifiableMap(map);
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return animationControllers;
    }

    /** Triggers {@code animName} on the named controller, or on every controller when the name is null. */
    public void tryTriggerAnimation(String controllerName, String animName) {
        for (AnimationController<T> controller : animationControllers.values()) {
            if (controllerName == null || controller.getName().equals(controllerName)) {
                if (controller.tryTriggerAnimation(animName) && controllerName == null) {
                    return;
                }
            }
        }
    }

    /**
     * Stops the triggered animation of the named controller; with no controller name, stops it on
     * every controller playing {@code animName} (or on all of them when that is null too).
     */
    public void stopTriggeredAnimation(String controllerName, String animName) {
        for (AnimationController<T> controller : animationControllers.values()) {
            if (controllerName != null) {
                if (controller.getName().equals(controllerName)) {
                    controller.stopTriggeredAnimation();
                }
            } else if (animName == null || controller.isTriggered(animName)) {
                controller.stopTriggeredAnimation();
            }
        }
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers.add(controller);
            return this;
        }
    }
}
