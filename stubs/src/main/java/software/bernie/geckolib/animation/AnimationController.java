// Stand-in for GeckoLib 4.5 software.bernie.geckolib.animation.AnimationController: only the members the mod uses.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * One named animation channel of an animatable. Its state handler picks the animation on each pass;
 * a triggered animation (registered with {@link #triggerableAnim}) takes over until it is stopped.
 * No keyframes are played: the controller keeps which raw animation is current, which is what the
 * mod (and a test) can observe.
 */
public class AnimationController<T extends GeoAnimatable> {
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    protected RawAnimation triggeredAnimation;
    protected RawAnimation currentRawAnimation;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.name = name;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        this.triggerableAnimations.put(name, animation);
        return this;
    }

    /** Starts the triggerable animation registered as {@code animName}; false when there is none. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) {
            return false;
        }
        this.triggeredAnimation = anim;
        this.currentRawAnimation = anim;
        return true;
    }

    /** Ends the triggered animation so the state handler drives the controller again. */
    public boolean stopTriggeredAnimation() {
        if (triggeredAnimation == null) {
            return false;
        }
        if (currentRawAnimation == triggeredAnimation) {
            currentRawAnimation = null;
        }
        triggeredAnimation = null;
        return true;
    }

    /** True when {@code animName} names the animation that was triggered and is still playing. */
    public boolean isTriggered(String animName) {
        return triggeredAnimation != null && triggeredAnimation == triggerableAnimations.get(animName);
    }

    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            return;
        }
        this.currentRawAnimation = rawAnimation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    /** One animation pass: a triggered animation wins, otherwise the state handler decides. */
    public void process(AnimationState<T> state) {
        if (triggeredAnimation != null) {
            this.currentRawAnimation = triggeredAnimation;
            return;
        }
        stateHandler.handle(state.withController(this));
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
