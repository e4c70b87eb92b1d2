/*
 * Gives the capsule's item a GeckoLib animation. One controller asks for the looping idle clip
 * every time it is polled, and the instance cache holds the animation state. Rendering is handed
 * to whatever factory the client side stores in the static field, so the item class carries no
 * renderer code of its own.
 */
package net.velriro.main.blocks.capsule;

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
 * BlockItem de la cápsula, animado con GeckoLib (animación idle en loop).
 */
public class CapsuleBlockItem extends class_1747 implements GeoItem {

    /**
     * Built once and shared by every capsule item instance.
     */
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("capsule.idle");

    /** Renderer GeckoLib de la cápsula; lo asigna el lado cliente (null = sin renderer). */
    public static BiConsumer<CapsuleBlockItem, Consumer<GeoRenderProvider>> clientRendererFactory;

    /**
     * Built from this object at construction; the getter below hands out this same cache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public CapsuleBlockItem(final class_2248 block, final class_1792.class_1793 properties) {
        super(block, properties);
    }

    @Override
    public void createGeoRenderer(final Consumer<GeoRenderProvider> consumer) {
        // When no factory has been stored, nothing is passed to the consumer.
        if (clientRendererFactory != null) clientRendererFactory.accept(this, consumer);
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of zero ticks means the idle loop starts without blending.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(final AnimationState<CapsuleBlockItem> animationState) {
        animationState.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
