package net.velriro.main.blocks;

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

/**
 * Block Entity GeckoLib compartido por los 6 Bloques Núcleo. El color lo toma de su
 * {@link NucleoBlock}; el controller "controller" reproduce "idle" en bucle.
 */
public class NucleoBlockEntity extends class_2586 implements GeoBlockEntity {

    /** Animación "idle" en bucle. */
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final NucleoColor color;

    public NucleoBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.NUCLEO, pos, state);
        this.color = state.method_26204() instanceof NucleoBlock nb ? nb.getColor() : NucleoColor.AMARILLO;
    }

    /** Color del núcleo (decide la textura y su emisiva). */
    public NucleoColor getColor() {
        return color;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<NucleoBlockEntity> state) {
        state.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
