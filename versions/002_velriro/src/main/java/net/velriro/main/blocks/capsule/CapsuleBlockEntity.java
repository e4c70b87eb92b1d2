/*
 * Holds a capsule's armor id, color and cached price, and runs its looping idle animation. The
 * setters turn null into an empty string. On the server they mark the entity changed and push a
 * block update, so clients receive the values through the update tag and packet. The price comes
 * from the replaceable static lookup, which returns zero for every id by default. Only the server
 * computes the price, and loading keeps a persisted price when the lookup returns nothing
 * positive. The client tick only forwards to a replaceable sound ticker, which does nothing by
 * default.
 */
package net.velriro.main.blocks.capsule;

import java.util.function.ToLongFunction;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * BlockEntity de la cápsula. Guarda armorId, color y el precio cacheado.
 *
 * <p>Los tres valores se guardan en NBT y viajan al cliente en el update tag;
 * al cambiar armorId o color en el server se manda un block update.</p>
 */
public class CapsuleBlockEntity extends class_2586 implements GeoBlockEntity {

    /**
     * These keys are shared by save, load and the update tag, which keeps all three in step.
     */
    private static final String NBT_ARMOR_ID = "ArmorId";
    private static final String NBT_COLOR = "Color";
    private static final String NBT_PRICE = "Price";

    /** Ticker de sonido que instala el lado cliente. */
    public static ClientSoundTicker CLIENT_SOUND_TICKER = be -> {};

    /**
     * Replacing CLIENT_SOUND_TICKER changes the tick behaviour of every capsule at once.
     */
    public static void clientTick(final class_1937 lvl, final class_2338 pos,
            final class_2680 st, final CapsuleBlockEntity be) {
        CLIENT_SOUND_TICKER.tick(be);
    }

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("capsule.idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * An empty string, not null, stands for no kit, and the price logic checks only for emptiness.
     */
    private String armorId = "";
    private String color = "";
    /** Precio cacheado. */
    private long price = 0L;
    /** Resuelve el precio de un armorId. */
    public static ToLongFunction<String> priceLookup = id -> 0L;

    public CapsuleBlockEntity(final class_2338 pos, final class_2680 state) {
        super(CapsuleModule.CAPSULE_BE, pos, state);
    }

    public String getArmorId() { return this.armorId; }

    public void setArmorId(final String id) {
        this.armorId = id == null ? "" : id;
        // The price is refreshed before the update below is sent, so the synced data carries the
        // price for the new id.
        refreshPrice();
        this.method_5431();
        // Only the server sends the update, and flag 2 sends it to clients. It is skipped while
        // the entity has no level yet.
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(),
                this.method_11010(), 2);
        }
    }

    /** Precio cacheado (0 = gratis). Se actualiza al montar la BE y al cambiar el armorId. */
    public long getPrice() { return this.price; }

    private void refreshPrice() {
        // En cliente el precio llega con el sync; no se recalcula.
        if (this.field_11863 != null && this.field_11863.field_9236) return;
        // For example, an empty id gives 0 without calling the lookup. Any other id takes the
        // lookup's answer, which is 0 under the default lookup.
        this.price = this.armorId.isEmpty() ? 0L : priceLookup.applyAsLong(this.armorId);
    }

    @Override
    public void method_31662(final class_1937 level) {
        super.method_31662(level);
        if (level.field_9236) return;
        // An empty id always makes the capsule free, even if a nonzero price was loaded from NBT.
        if (this.armorId.isEmpty()) { this.price = 0L; return; }
        // Pisar sólo si el lookup ya resuelve; si no, se conserva el precio persistido.
        final long resolved = priceLookup.applyAsLong(this.armorId);
        // If the persisted price is 500 and the lookup still returns 0, the price stays 500.
        if (resolved > 0) this.price = resolved;
    }

    public String getColor() { return this.color; }

    public void setColor(final String color) {
        this.color = color == null ? "" : color;
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(),
                this.method_11010(), 2);
        }
    }

    @Override
    protected void method_11007(final class_2487 tag, final class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10582(NBT_ARMOR_ID, this.armorId);
        tag.method_10582(NBT_COLOR, this.color);
        tag.method_10544(NBT_PRICE, this.price);
    }

    @Override
    protected void method_11014(final class_2487 tag, final class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        this.armorId = tag.method_10558(NBT_ARMOR_ID);
        this.color = tag.method_10558(NBT_COLOR);
        // Keys that are missing read back as empty strings and 0, which match the field defaults.
        this.price = tag.method_10537(NBT_PRICE);
    }

    @Override
    public class_2487 method_16887(final class_7225.class_7874 registries) {
        // These are the same three values as the save method, so a client that has just loaded the
        // chunk shows the armor, color and price with no extra request.
        final class_2487 tag = super.method_16887(registries);
        tag.method_10582(NBT_ARMOR_ID, this.armorId);
        tag.method_10582(NBT_COLOR, this.color);
        tag.method_10544(NBT_PRICE, this.price);
        return tag;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(final AnimationState<CapsuleBlockEntity> animationState) {
        // The idle clip is set on every poll and play continues, so the capsule loops idle for as
        // long as it exists.
        animationState.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @FunctionalInterface
    public interface ClientSoundTicker { void tick(CapsuleBlockEntity be); }
}
