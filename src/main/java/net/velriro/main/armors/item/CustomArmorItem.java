package net.velriro.main.armors.item;

import java.util.function.Consumer;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_6880;

/**
 * Item de armadura con modelo GeckoLib propio.
 *
 * <p>Cada pieza guarda la carpeta de sus assets y su id de pieza, además de si
 * reproduce la animación {@code idle} y si es emisiva.
 */
public class CustomArmorItem extends class_1738 implements software.bernie.geckolib.animatable.GeoItem {

    /**
     * Shared by every piece. It loops the animation named "idle", so an animated model needs an
     * animation under that name for anything to play.
     */
    private static final software.bernie.geckolib.animation.RawAnimation IDLE_ANIM =
            software.bernie.geckolib.animation.RawAnimation.begin().thenLoop("idle");

    /**
     * Factory que provee el renderer del lado cliente. Mientras sea {@code null}
     * no se entrega ningún renderer.
     */
    public static java.util.function.BiConsumer<CustomArmorItem, java.util.function.Consumer<software.bernie.geckolib.animatable.client.GeoRenderProvider>> clientRendererFactory = null;

    /**
     * One cache per item instance. getAnimatableInstanceCache must hand back this same object on
     * every call.
     */
    private final software.bernie.geckolib.animatable.instance.AnimatableInstanceCache cache =
            software.bernie.geckolib.util.GeckoLibUtil.createInstanceCache(this);

    private final String armorId;
    private final String folder;
    private final boolean animated;
    private final boolean emissive;

    /** Constructor para cosméticos ANIMADOS (default), no emisivos. */
    public CustomArmorItem(String folder, String armorId, class_6880<class_1741> material,
                           class_1738.class_8051 type, class_1792.class_1793 settings) {
        this(folder, armorId, material, type, settings, true, false);
    }

    /**
     * Constructor con control explícito del flag {@code animated}.
     *
     * @param animated Si {@code true}, el controller reproduce {@code idle} en loop.
     *                 Si {@code false}, el modelo queda sin animación.
     */
    public CustomArmorItem(String folder, String armorId, class_6880<class_1741> material,
                           class_1738.class_8051 type, class_1792.class_1793 settings, boolean animated) {
        this(folder, armorId, material, type, settings, animated, false);
    }

    /**
     * Constructor extendido con control explícito de {@code animated} y {@code emissive}.
     */
    public CustomArmorItem(String folder, String armorId, class_6880<class_1741> material,
                           class_1738.class_8051 type, class_1792.class_1793 settings, boolean animated, boolean emissive) {
        // armorId and folder are stored as given; null or empty values are not checked here.
        super(material, type, settings);
        this.armorId = armorId;
        this.folder = folder;
        this.animated = animated;
        this.emissive = emissive;
    }

    /** {@code true} si la pieza está marcada como emisiva. */
    public boolean isEmissive() {
        return emissive;
    }

    /** Id de la pieza ({@code "steven_head"}). */
    public String getArmorId() { return armorId; }

    /** Nombre de la carpeta de assets de la pieza ({@code "steven"}). */
    public String getFolder() { return folder; }

    @Override
    public void createGeoRenderer(Consumer<software.bernie.geckolib.animatable.client.GeoRenderProvider> consumer) {
        // Until the client sets the factory, the consumer is never called and the item gets no
        // GeoRenderProvider.
        if (clientRendererFactory != null) {
            clientRendererFactory.accept(this, consumer);
        }
    }

    @Override
    public void registerControllers(software.bernie.geckolib.animation.AnimatableManager.ControllerRegistrar controllers) {
        // Transition time 0, so the controller switches animations with no blend ticks.
        controllers.add(new software.bernie.geckolib.animation.AnimationController<>(
                this, "controller", 0, this::predicate));
    }

    private software.bernie.geckolib.animation.PlayState predicate(
            software.bernie.geckolib.animation.AnimationState<CustomArmorItem> state) {
        // Las piezas estáticas no reproducen ninguna animación.
        if (!animated) return software.bernie.geckolib.animation.PlayState.STOP;
        // This runs on every predicate call. Setting the same animation again keeps the running
        // loop instead of restarting it.
        state.getController().setAnimation(IDLE_ANIM);
        return software.bernie.geckolib.animation.PlayState.CONTINUE;
    }

    @Override
    public software.bernie.geckolib.animatable.instance.AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
