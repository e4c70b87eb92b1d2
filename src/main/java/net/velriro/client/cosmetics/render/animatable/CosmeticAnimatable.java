package net.velriro.client.cosmetics.render.animatable;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.render.model.PetGeoModel;
import net.minecraft.class_310;
import net.minecraft.class_742;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Carries player state into GeckoLib render calls and plays the cosmetic's idle animation.
 */
public class CosmeticAnimatable implements GeoAnimatable {

    private final CosmeticDefinition definition;
    private final AnimatableInstanceCache cache;

    // Player state
    private boolean isWalking = false;
    private boolean isSprinting = false;
    private boolean isOnGround = true;
    private boolean isCrouching = false;

    // rotação da cabeça do jogador (em radianos)
    private float headYaw = 0;
    private float headPitch = 0;

    // posição do head part
    private float headPosX = 0, headPosY = 0, headPosZ = 0;

    public CosmeticAnimatable(CosmeticDefinition definition) {
        this.cache = GeckoLibUtil.createInstanceCache(this);
        this.definition = definition;
    }

    /** Update player state. Safe to call multiple times per frame. */
    public void updatePlayerState(class_742 player, float netHeadYaw, float headPitch) {
        // 0.0025 is a speed of 0.05, squared.
        double speedSq = player.method_18798().method_37268();
        this.isWalking = speedSq > 0.0025;
        this.isSprinting = player.method_5624();
        this.isOnGround = player.method_24828();
        this.isCrouching = player.method_18276();
        // netHeadYaw = rotação relativa al cuerpo del jugador
        this.headYaw = (float) Math.toRadians(netHeadYaw);
        this.headPitch = (float) Math.toRadians(headPitch);
    }

    /** Update walking state (used by pets). */
    public void setWalking(boolean walking) {
        // Pets set this directly, and a later updatePlayerState call on the same instance would
        // overwrite it.
        this.isWalking = walking;
    }

    /** Update head part position. */
    public void updateHeadPartPosition(float x, float y, float z) {
        this.headPosX = x;
        this.headPosY = y;
        this.headPosZ = z;
    }

    // Head rotation getters
    public float getHeadYaw()  { return headYaw; }
    public float getHeadPitch(){ return headPitch; }

    // Head part position getters
    public float getHeadPosX() { return headPosX; }
    public float getHeadPosY() { return headPosY; }
    public float getHeadPosZ() { return headPosZ; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Only HAT and PET get a controller, so other types play no animation here.
        switch (definition.type()) {
            case HAT -> controllers.add(hatController());
            case PET -> controllers.add(petController());
        }
    }

    // Simple controller for hats - always plays idle animation
    private AnimationController<CosmeticAnimatable> hatController() {
        // In GeckoLib's AnimationController, 5 is the transition length in ticks.
        return new AnimationController<>(this, "hat_idle", 5, state -> {
            state.setAnimation(RawAnimation.begin()
                .thenLoop("hat.idle")
            );
            return PlayState.CONTINUE;
        });
    }

    // Pet controller - always plays the resolved idle animation
    private AnimationController<CosmeticAnimatable> petController() {
        return new AnimationController<>(this, "pet_controller", 5, state -> {
            state.setAnimation(RawAnimation.begin()
                .thenLoop(resolvePetIdleName())
            );
            return PlayState.CONTINUE;
        });
    }

    // Known idle animation names, tried in order on first use; the first one found is cached.
    private static final String[] PET_IDLE_CANDIDATES = {
        "animation.pet.idle",
        "pet.idle",
        "idle"
    };
    /**
     * This is cached per instance and never cleared, so a name found once is kept for this
     * animatable's lifetime.
     */
    private String resolvedPetIdle = null;

    /**
     * The first candidate the model reports is cached. If none is found or the lookup throws, the
     * first candidate is returned uncached and the search repeats on the next call.
     */
    private String resolvePetIdleName() {
        if (resolvedPetIdle != null) return resolvedPetIdle;
        try {
            for (String candidate : PET_IDLE_CANDIDATES) {
                if (PetGeoModel.INSTANCE.getAnimation(this, candidate) != null) {
                    resolvedPetIdle = candidate;
                    return candidate;
                }
            }
        } catch (RuntimeException ignored) {}
        return PET_IDLE_CANDIDATES[0];
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object animatable) {
        // Animation time follows the client world's time and is 0 when there is no world.
        class_310 mc = class_310.method_1551();
        return mc.field_1687 != null ? mc.field_1687.method_8510() : 0;
    }

    public CosmeticDefinition getDefinition() {
        return definition;
    }
}
