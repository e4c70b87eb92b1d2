/*
 * Gives GeckoLib the model, texture and animation locations for a cosmetic animatable, each read
 * straight from the animatable's definition, so one shared instance serves every hat; custom
 * animation setup runs the GeckoLib default first.
 */
package net.velriro.client.cosmetics.render.model;

import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Resuelve qué model + textura + animation usa cada {@link CosmeticAnimatable}
 * desde su {@link net.velriro.client.cosmetics.cosmetic.CosmeticDefinition}.
 *
 * <p>Comparte la misma estructura que {@link PetGeoModel}.
 */
@Environment(EnvType.CLIENT)
public class HatGeoModel extends GeoModel<CosmeticAnimatable> {

    /**
     * The private constructor makes this the only instance, and since the class has no fields,
     * every lookup depends only on the animatable passed in.
     */
    public static final HatGeoModel INSTANCE = new HatGeoModel();

    private HatGeoModel() {}

    @Override
    public class_2960 getModelResource(CosmeticAnimatable animatable) {
        return animatable.getDefinition().modelLocation();
    }

    @Override
    public class_2960 getTextureResource(CosmeticAnimatable animatable) {
        return animatable.getDefinition().textureLocation();
    }

    @Override
    public class_2960 getAnimationResource(CosmeticAnimatable animatable) {
        return animatable.getDefinition().animationLocation();
    }

    @Override
    public void setCustomAnimations(CosmeticAnimatable animatable, long instanceId, @Nullable AnimationState<CosmeticAnimatable> state) {
        // GeckoLib's default custom-animation handling runs before anything specific to hats.
        super.setCustomAnimations(animatable, instanceId, state);

        if (!animatable.getDefinition().anchorToHeadBone()) {
            animatable.getHeadPosX();
            animatable.getHeadPosY();
            animatable.getHeadPosZ();
        }
    }
}
