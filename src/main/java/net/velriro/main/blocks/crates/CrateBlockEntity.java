package net.velriro.main.blocks.crates;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Block Entity GeckoLib compartido por TODOS los tipos de cofre. El {@link CrateType} de su bloque
 * decide la loop de cerrado y los disparadores, leídos de {@link CrateType#getTriggerableAnims()}
 * y registrados en el controller "controller".
 */
public class CrateBlockEntity extends class_2586 implements GeoBlockEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final CrateType type;

    public CrateBlockEntity(class_2338 pos, class_2680 state) {
        super(CrateBlockEntities.CRATE, pos, state);
        // A state whose block is not a CrateBlock falls back to EVENTOS instead of failing. The
        // type is fixed at construction and never re-read.
        this.type = state.method_26204() instanceof CrateBlock cb ? cb.getType() : CrateType.EVENTOS;
    }

    /** Tipo de cofre de este bloque. */
    public CrateType getCrateType() {
        return type;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Triggers are named by the keys of the type's map, such as "open" or a rarity's trigger
        // name. CrateAnimator must use this same controller name.
        AnimationController<CrateBlockEntity> controller = new AnimationController<>(this, "controller", 0, this::predicate);
        // registra los disparadores propios de este tipo
        type.getTriggerableAnims().forEach(controller::triggerableAnim);
        controllers.add(controller);
    }

    private PlayState predicate(AnimationState<CrateBlockEntity> state) {
        // Every tick asks for the type's closed loop. While a trigger plays, the triggered
        // animation takes over until it is stopped.
        state.getController().setAnimation(type.getClosedAnim());
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
