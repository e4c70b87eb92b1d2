package net.velriro.client.cosmetics.render.model;

import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Resuelve qué model + textura + animation usa cada {@link CosmeticAnimatable}
 * a partir de su {@link net.velriro.client.cosmetics.cosmetic.CosmeticDefinition}.
 *
 * <p>El animatable no conoce paths de recursos directamente: la definición del
 * cosmético lleva las {@code class_2960} de modelo, textura y animación, y el
 * modelo GeckoLib simplemente las reparte.
 */
@Environment(EnvType.CLIENT)
public class PetGeoModel extends GeoModel<CosmeticAnimatable> {

    /** {@link GeoModel} es stateless con respecto al animatable, así que un solo
     *  singleton sirve para todas las mascotas. */
    public static final PetGeoModel INSTANCE = new PetGeoModel();

    /**
     * The private constructor ensures that INSTANCE is the only PetGeoModel. Pet layers and
     * previews all go through it.
     */
    private PetGeoModel() {}

    @Override
    public class_2960 getModelResource(CosmeticAnimatable animatable) {
        // Model, texture and animation all come from the same definition, so they always describe
        // the same cosmetic.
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
}
