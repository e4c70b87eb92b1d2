package net.velriro.pokestops.block;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.velriro.pokestops.PokestopsModule;
import net.minecraft.class_2338;
import net.minecraft.class_243;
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
 * BlockEntity GeckoLib de la Poképarada.
 *
 * <p>Guarda en NBT el rayo ({@code BeamRadius}, {@code BeamHeight}, fijado por
 * {@link #initBeam}) y el skin ({@code Skin}), y los envía al cliente. El cooldown no vive
 * aquí: el cliente lo consulta con {@link #cooldownChecker} y la posición del jugador local
 * con {@link #localPlayerPositionGetter}; ambos los asigna el módulo cliente.</p>
 *
 * <p>Controllers: {@code controller} reproduce {@code idle} en bucle; {@code beam} reproduce
 * {@code beam} mientras el jugador local esté dentro del radio del rayo y la parada no esté
 * en cooldown.</p>
 */
public class PokestopBlockEntity extends class_2586 implements GeoBlockEntity {

    /** Posición del jugador local (cliente). Nulo en servidor. */
    public static Supplier<class_243> localPlayerPositionGetter;
    /** Cooldown local por posición de la base (cliente). Nulo en servidor. */
    public static Predicate<class_2338> cooldownChecker;

    private static final String NBT_BEAM_RADIUS = "BeamRadius";
    private static final String NBT_BEAM_HEIGHT = "BeamHeight";
    private static final String NBT_SKIN = "Skin";

    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation BEAM_ANIM = RawAnimation.begin().thenLoop("beam");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** Radio (en bloques) dentro del cual se ve el rayo. 0 = sin rayo. */
    private int beamRadius = 0;
    /** Altura (en bloques) del rayo. */
    private int beamHeight = 0;
    private PokestopSkin skin = PokestopSkin.POKEPARADA;

    public PokestopBlockEntity(class_2338 pos, class_2680 state) {
        super(PokestopsModule.POKESTOP_BLOCK_ENTITY_TYPE, pos, state);
    }

    /** Fija el rayo de la parada y lo sincroniza con los clientes. */
    public void initBeam(int radius, int height) {
        this.beamRadius = Math.max(0, radius);
        this.beamHeight = Math.max(0, height);
        method_5431();
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 2);
        }
    }

    /** Si el jugador local tiene esta parada en cooldown (siempre false en servidor). */
    public boolean isClientOnCooldown() {
        Predicate<class_2338> checker = cooldownChecker;
        return checker != null && checker.test(this.field_11867);
    }

    public PokestopSkin getSkin() {
        return skin;
    }

    /** El rayo se ve si el jugador local está dentro del radio horizontal y no hay cooldown. */
    private boolean beamVisible() {
        if (beamRadius <= 0 || beamHeight <= 0) return false;
        Supplier<class_243> getter = localPlayerPositionGetter;
        class_243 player = getter == null ? null : getter.get();
        if (player == null) return false;
        double dx = player.field_1352 - (this.field_11867.method_10263() + 0.5);
        double dz = player.field_1350 - (this.field_11867.method_10260() + 0.5);
        return dx * dx + dz * dz <= (double) beamRadius * beamRadius && !isClientOnCooldown();
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10569(NBT_BEAM_RADIUS, beamRadius);
        tag.method_10569(NBT_BEAM_HEIGHT, beamHeight);
        tag.method_10582(NBT_SKIN, skin.name());
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        beamRadius = tag.method_10550(NBT_BEAM_RADIUS);
        beamHeight = tag.method_10550(NBT_BEAM_HEIGHT);
        skin = skinDe(tag.method_10558(NBT_SKIN));
    }

    private static PokestopSkin skinDe(String nombre) {
        for (PokestopSkin s : PokestopSkin.values()) {
            if (s.name().equalsIgnoreCase(nombre)) return s;
        }
        return PokestopSkin.POKEPARADA;
    }

    // Sync chunk-load: el render depende del rayo y del skin.
    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 nbt = super.method_16887(registries);
        nbt.method_10569(NBT_BEAM_RADIUS, beamRadius);
        nbt.method_10569(NBT_BEAM_HEIGHT, beamHeight);
        nbt.method_10582(NBT_SKIN, skin.name());
        return nbt;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::idlePredicate));
        controllers.add(new AnimationController<>(this, "beam", 0, this::beamPredicate));
    }

    private PlayState idlePredicate(AnimationState<PokestopBlockEntity> state) {
        state.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    private PlayState beamPredicate(AnimationState<PokestopBlockEntity> state) {
        if (!beamVisible()) return PlayState.STOP;
        state.getController().setAnimation(BEAM_ANIM);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
