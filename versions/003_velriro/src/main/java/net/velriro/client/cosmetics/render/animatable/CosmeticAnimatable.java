/*
 * GeckoLib animatable for one cosmetic definition. It holds player movement flags, head rotation
 * and head bone position, stored by its setters and returned by its getters. registerControllers
 * adds one looping controller for HAT or PET types and none for other types. The pet controller
 * finds its idle animation by asking PetGeoModel for each name in a list, caching the first that
 * exists. getTick reads from the client's level and gives 0 when there is none.
 */
package net.velriro.client.cosmetics.render.animatable;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.render.model.PetGeoModel;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_742;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

@Environment(EnvType.CLIENT)
public class CosmeticAnimatable implements GeoAnimatable {

    private final CosmeticDefinition definition;
    /**
     * Built from this, so the cache belongs to this animatable.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // Estado del jugador
    private boolean isWalking    = false;
    private boolean isSprinting  = false;
    private boolean isOnGround   = true;
    private boolean isCrouching  = false;

    // Rotacion de cabeza para el sistema de bones del modelo
    private float headYaw   = 0f;   // radianes
    private float headPitch = 0f;   // radianes

    // Posicion del head bone en espacio mundo
    private float headPosX = 0f;
    private float headPosY = 0f;
    private float headPosZ = 0f;

    // Nombre de la animación idle de la mascota, guardado en cuanto se encuentra
    private String resolvedPetIdle = null;

    public CosmeticAnimatable(CosmeticDefinition definition) {
        this.definition = definition;
    }

    /** Actualiza el estado del jugador. */
    public void updatePlayerState(class_742 player,
                                  float netHeadYaw,
                                  float headPitch) {
        double speedSq = player.method_18798().method_37268();
        // 0.0025 is 0.05 squared, so walking means speed above 0.05 per tick.
        this.isWalking   = speedSq > 0.0025;
        this.isSprinting = player.method_5624();
        this.isOnGround  = player.method_24828();
        this.isCrouching = player.method_18276();

        // Incoming angles are in degrees and are stored in radians.
        this.headYaw   = (float) Math.toRadians(netHeadYaw);
        this.headPitch = (float) Math.toRadians(headPitch);
    }

    /**
     * Overwrites the flag from updatePlayerState; whichever call runs last wins. The pet renderer
     * uses it to pass the pet's own movement.
     */
    public void setWalking(boolean walking) { this.isWalking = walking; }

    /**
     * Actualiza la posición world-space del head bone del modelo.
     */
    public void updateHeadPartPosition(float x, float y, float z) {
        this.headPosX = x;
        this.headPosY = y;
        this.headPosZ = z;
    }

    public float getHeadYaw()   { return headYaw; }
    public float getHeadPitch() { return headPitch; }

    /** Posición world-space X del head bone del modelo. */
    public float getHeadPosX() { return headPosX; }
    /** Posición world-space Y del head bone del modelo. */
    public float getHeadPosY() { return headPosY; }
    /** Posición world-space Z del head bone del modelo. */
    public float getHeadPosZ() { return headPosZ; }


    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The type decides the controller, so a definition of any other type never animates.
        switch (definition.type()) {
            case HAT -> controllers.add(hatController());
            case PET -> controllers.add(petController());
            default  -> { /* other types have no controller */ }
        }
    }

    private AnimationController<CosmeticAnimatable> hatController() {
        // 5 is the transition length. The handler always returns CONTINUE, so the loop never
        // stops.
        return new AnimationController<>(this, "hat_idle", 5, state -> {
            state.setAnimation(RawAnimation.begin().thenLoop("hat.idle"));
            return PlayState.CONTINUE;
        });
    }

    private AnimationController<CosmeticAnimatable> petController() {
        return new AnimationController<>(this, "pet_controller", 5, state -> {
            // The name is resolved each time the handler runs, but a found name is cached.
            state.setAnimation(RawAnimation.begin().thenLoop(resolvePetIdleName()));
            return PlayState.CONTINUE;
        });
    }

    /**
     * Tried in this order; the first that PetGeoModel knows wins.
     */
    private static final String[] PET_IDLE_CANDIDATES = {
            "animation.pet.idle", "pet.idle", "idle"
    };

    private String resolvePetIdleName() {
        // Only a hit is cached. If no candidate exists, the lookup repeats on every call.
        if (resolvedPetIdle != null) return resolvedPetIdle;
        try {
            for (String candidate : PET_IDLE_CANDIDATES) {
                if (PetGeoModel.INSTANCE.getAnimation(this, candidate) != null) {
                    resolvedPetIdle = candidate;
                    return candidate;
                }
            }
        } catch (RuntimeException ignored) {
            // lookup failed; fall back to the default name
        }
        // Reached when no candidate matched or the lookup threw.
        return PET_IDLE_CANDIDATES[0];
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object o) {
        class_310 mc = class_310.method_1551();
        // Animation time follows the level's time, so it freezes at 0 without a level.
        return mc.field_1687 != null ? mc.field_1687.method_8510() : 0;
    }

    public CosmeticDefinition getDefinition() { return definition; }
}
