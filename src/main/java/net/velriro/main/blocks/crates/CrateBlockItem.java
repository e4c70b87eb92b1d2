package net.velriro.main.blocks.crates;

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
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * BlockItem animado de los cofres, uno por {@link CrateType}. Reproduce la misma loop de cerrado
 * (controller "controller") que el Block Entity. Sin disparadores.
 */
public class CrateBlockItem extends class_1747 implements GeoItem {

    /** Punto de enganche del renderer en el cliente. Nulo si no se ha asignado. */
    @SuppressWarnings("unchecked")
    public static BiConsumer<CrateBlockItem, Consumer<GeoRenderProvider>> clientRendererFactory;

    private final CrateType type;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * The type picks the closed loop played by this item. It is kept separate from the block so
     * the item does not need a placed block entity.
     */
    public CrateBlockItem(class_2248 block, CrateType type, class_1792.class_1793 properties) {
        super(block, properties);
        this.type = type;
    }

    /** Tipo de cofre de esta variante. */
    public CrateType getType() {
        return type;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // No renderer is provided while clientRendererFactory is null, which is the case wherever
        // nothing assigns it.
        if (clientRendererFactory != null) {
            clientRendererFactory.accept(this, consumer);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Unlike CrateBlockEntity, this controller registers no triggerable anims, so only the
        // type's closed loop ever plays on the item.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<CrateBlockItem> state) {
        state.getController().setAnimation(type.getClosedAnim());
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
