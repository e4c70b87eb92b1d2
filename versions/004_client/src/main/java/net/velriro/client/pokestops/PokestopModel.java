/*
 * Supplies GeckoLib with the pokestop's geometry, animation and texture, all in the
 * velriro-pokestops namespace. The geometry and animation are fixed. The texture switches between
 * the closed and open images for each block entity according to isClientOnCooldown, so the look
 * follows the client-side cooldown state.
 */
package net.velriro.client.pokestops;

import net.velriro.pokestops.block.PokestopBlockEntity;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public final class PokestopModel extends GeoModel<PokestopBlockEntity> {
    private static final class_2960 TEXTURE_OPEN  = class_2960.method_60655("velriro-pokestops",
            "textures/block/pokeparada_open.png");
    private static final class_2960 TEXTURE_CLOSE = class_2960.method_60655("velriro-pokestops",
            "textures/block/pokeparada_close.png");
    private static final class_2960 MODEL_RES = class_2960.method_60655("velriro-pokestops",
            "geo/pokeparada.geo.json");
    private static final class_2960 ANIM_RES  = class_2960.method_60655("velriro-pokestops",
            "animations/pokeparada.animation.json");

    @Override
    public class_2960 getModelResource(PokestopBlockEntity animatable) {
        return MODEL_RES;
    }

    @Override
    public class_2960 getAnimationResource(PokestopBlockEntity animatable) {
        return ANIM_RES;
    }

    @Override
    public class_2960 getTextureResource(PokestopBlockEntity animatable) {
        // The choice is made on every call, so the image changes back to open once the cooldown
        // lapses, with nothing cached here.
        return animatable.isClientOnCooldown() ? TEXTURE_CLOSE : TEXTURE_OPEN;
    }
}
