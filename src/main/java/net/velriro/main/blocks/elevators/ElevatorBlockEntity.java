/*
 * GeckoLib block entity for the elevator blocks. It reads its variant from the owning block when
 * it is built and registers one controller that keeps the looping "idle" animation playing. The
 * animation cache is created once per instance and handed back to GeckoLib on request.
 */
package net.velriro.main.blocks.elevators;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Block Entity GeckoLib de los Ascensores; la variante la toma de su {@link ElevatorBlock}. */
public class ElevatorBlockEntity extends class_2586 implements GeoBlockEntity {

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ElevatorVariant variant;

    public ElevatorBlockEntity(class_2338 pos, class_2680 state) {
        super(ElevatorBlockEntities.ELEVATOR, pos, state);
        // If the state's block is not an ElevatorBlock, the variant falls back to NORMAL, so
        // getVariant never returns null.
        this.variant = state.method_26204() instanceof ElevatorBlock eb ? eb.getVariant() : ElevatorVariant.NORMAL;
    }

    public ElevatorVariant getVariant() {
        return variant;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<ElevatorBlockEntity> state) {
        // The same animation is set on every evaluation and CONTINUE is returned, so the loop
        // never stops. The 0 above means no transition ticks.
        state.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
