/*
 * Animated block item for one ElevatorVariant. GeckoLib asks it for a renderer through
 * createGeoRenderer, which forwards the request to the static clientRendererFactory hook shared by
 * every instance. Its only controller loops "idle", like the block entity's. A renderer is
 * provided only if the hook was assigned before GeckoLib makes that request.
 */
package net.velriro.main.blocks.elevators;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** BlockItem animado de los Ascensores, uno por {@link ElevatorVariant} ("idle" en bucle). */
public class ElevatorBlockItem extends class_1747 implements GeoItem {

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");

    /** Punto de enganche del renderer en el cliente. Nulo si no se ha asignado. */
    public static BiConsumer<ElevatorBlockItem, Consumer<GeoRenderProvider>> clientRendererFactory;

    private final ElevatorVariant variant;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ElevatorBlockItem(class_2248 block, ElevatorVariant variant, class_1792.class_1793 properties) {
        super(block, properties);
        // The variant is kept on the item itself, so the renderer hook can read it without looking
        // up the block.
        this.variant = variant;
    }

    public ElevatorVariant getVariant() {
        return variant;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // While the hook is null, nothing is given to the consumer and this item gets no GeckoLib
        // renderer.
        if (clientRendererFactory != null) {
            clientRendererFactory.accept(this, consumer);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<ElevatorBlockItem> state) {
        // The predicate always requests the same looping animation and never stops it.
        state.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
