package net.velriro.main.blocks;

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

/**
 * BlockItem animado de los Núcleos. Un BlockItem genérico no tiene animaciones, por eso
 * implementa {@link GeoItem} con un controller ("controller") que reproduce "idle" en bucle.
 */
public class NucleoBlockItem extends class_1747 implements GeoItem {

    /** Animación "idle" en bucle. */
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");

    private final NucleoColor color;
    /**
     * One cache per item instance, shared by every stack of this item.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** Punto de enganche del renderer en el cliente. Nulo si no se ha asignado. */
    public static BiConsumer<NucleoBlockItem, Consumer<GeoRenderProvider>> clientRendererFactory;

    public NucleoBlockItem(class_2248 block, NucleoColor color, class_1792.class_1793 properties) {
        super(block, properties);
        this.color = color;
    }

    public NucleoColor getColor() {
        return color;
    }

    /**
     * Does nothing while clientRendererFactory is null. On a side that never assigns it, this item
     * gets no GeckoLib renderer and this method never fails.
     */
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        if (clientRendererFactory != null) {
            clientRendererFactory.accept(this, consumer);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length 0, so the controller switches animations with no blending.
        // "controller" is the name any trigger would have to address.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    /**
     * Runs on every animation tick. It always asks for the same looping "idle" and returns
     * CONTINUE, so the animation is never stopped.
     */
    private PlayState predicate(AnimationState<NucleoBlockItem> state) {
        state.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
