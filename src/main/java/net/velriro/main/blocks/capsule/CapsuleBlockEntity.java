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
 * BlockEntity del bloque cápsula. Persiste en NBT el ID de la armadura elegida
 * ({@code ArmorId}), el color ({@code Color}) y el precio ({@code Price}).
 *
 * <p>{@code CAPSULE_BE} se asigna en {@link CapsuleModule#initialize}.</p>
 */
public class CapsuleBlockEntity extends class_2586 implements GeoBlockEntity {

    /** Sonido de cliente por tick; no-op por defecto. */
    @FunctionalInterface
    public interface ClientSoundTicker { void tick(CapsuleBlockEntity be); }
    public static ClientSoundTicker CLIENT_SOUND_TICKER = be -> {};

    /** Tick de cliente: delega en {@link #CLIENT_SOUND_TICKER}. */
    public static void clientTick(class_1937 level, class_2338 pos,
                                   class_2680 state, CapsuleBlockEntity be) {
        CLIENT_SOUND_TICKER.tick(be);
    }

    private static final String NBT_ARMOR_ID = "ArmorId";
    private static final String NBT_COLOR = "Color";
    private static final String NBT_PRICE = "Price";
    /** Animación idle (loop). */
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("capsule.idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private String armorId = "";
    private String color = "";
    /** Precio derivado del kitId vía {@link #priceLookup}; se guarda también en NBT. */
    private long price = 0L;
    /** Hook que resuelve kitId → precio. Por defecto devuelve 0. */
    public static ToLongFunction<String> priceLookup = kitId -> 0L;

    public CapsuleBlockEntity(class_2338 pos, class_2680 state) {
        super(CapsuleModule.CAPSULE_BE, pos, state);
    }

    public String getArmorId() { return armorId; }

    public void setArmorId(String id) {
        this.armorId = id == null ? "" : id;
        refreshPrice();
        method_5431();
        // Sincroniza con el cliente para el render
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 2);
        }
    }

    /** Precio derivado de la armadura actual. 0 si no hay armadura. */
    public long getPrice() { return price; }

    /** Recalcula {@link #price} a partir del {@code armorId} actual vía {@link #priceLookup}. */
    private void refreshPrice() {
        if (this.field_11863 != null && this.field_11863.field_9236) return; // precio autoritativo del server
        this.price = armorId.isEmpty() ? 0L : priceLookup.applyAsLong(CapsuleArmorRegistry.kitId(armorId));
    }

    /**
     * Al asignarse el mundo, en servidor recalcula el precio. Si el lookup no da un precio
     * positivo, conserva el leído del NBT.
     */
    @Override
    public void method_31662(class_1937 world) {
        super.method_31662(world);
        if (world.field_9236) return; // en cliente el precio llega del servidor
        if (armorId.isEmpty()) { price = 0L; return; }
        long resolved = priceLookup.applyAsLong(CapsuleArmorRegistry.kitId(armorId));
        if (resolved > 0L) price = resolved;
    }

    public String getColor() { return color; }

    public void setColor(String color) {
        this.color = color == null ? "" : color;
        method_5431();
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 2);
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10582(NBT_ARMOR_ID, armorId);
        tag.method_10582(NBT_COLOR, color);
        tag.method_10544(NBT_PRICE, price);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        armorId = tag.method_10558(NBT_ARMOR_ID);
        color = tag.method_10558(NBT_COLOR);
        price = tag.method_10537(NBT_PRICE);
        if (field_11863 != null) method_31662(field_11863); // p. ej. tras un /data merge: en servidor recalcula el precio
    }

    // Sync chunk-load: el render GeckoLib depende del armorId.
    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 nbt = super.method_16887(registries);
        nbt.method_10582(NBT_ARMOR_ID, armorId);
        nbt.method_10582(NBT_COLOR, color);
        nbt.method_10544(NBT_PRICE, price);
        return nbt;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<CapsuleBlockEntity> state) {
        // Siempre idle.
        state.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
