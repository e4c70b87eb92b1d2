package net.velriro.client.blocks.render;

import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Resuelve geo, textura y animación desde la
 * {@code CapsuleArmorRegistry.Piece} del animatable que se renderiza.
 */
public class CapsuleArmorGeoModel extends GeoModel<CapsuleArmorAnimatable> {

    @Override
    public class_2960 getModelResource(CapsuleArmorAnimatable animatable) {
        // All three resources come straight from the piece, so supporting a new piece only takes
        // registry data, not code here.
        return animatable.getPiece().geo();
    }

    @Override
    public class_2960 getTextureResource(CapsuleArmorAnimatable animatable) {
        return animatable.getPiece().texture();
    }

    @Override
    public class_2960 getAnimationResource(CapsuleArmorAnimatable animatable) {
        return animatable.getPiece().animation();
    }
}
