package net.velriro.client.pokestops;

import java.util.EnumMap;
import java.util.Map;

import net.velriro.pokestops.block.PokestopBlockEntity;
import net.velriro.pokestops.block.PokestopSkin;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Definición de modelo GeckoLib del Póke-Stop. Resuelve los recursos por
 * {@link PokestopSkin}: la geometría, su animación y la textura según el
 * cooldown y el skin del bloque.
 *
 * <p>Los assets van en el namespace {@code velriro-pokestops}.</p>
 */
public final class PokestopModel extends GeoModel<PokestopBlockEntity> {

    private static final Map<PokestopSkin, class_2960> MODELS = new EnumMap<>(PokestopSkin.class);
    private static final Map<PokestopSkin, class_2960> ANIMATIONS = new EnumMap<>(PokestopSkin.class);
    private static final Map<PokestopSkin, class_2960> TEXTURES_OPEN = new EnumMap<>(PokestopSkin.class);
    private static final Map<PokestopSkin, class_2960> TEXTURES_CLOSE = new EnumMap<>(PokestopSkin.class);
    /** Textura emisiva del estado abierto (solo los skins que la traen). */
    private static final Map<PokestopSkin, class_2960> TEXTURES_EMISSIVE = new EnumMap<>(PokestopSkin.class);

    static {
        // Every skin gets a model, animation, open and close entry, so those getters never return
        // null for a skin that exists. Emissive entries exist only where hasEmissive() is true.
        // For example, resource name "x" maps to velriro-pokestops:textures/block/x_open.png.
        for (PokestopSkin skin : PokestopSkin.values()) {
            String name = skin.getResourceName();
            MODELS.put(skin, asset("geo/" + name + ".geo.json"));
            ANIMATIONS.put(skin, asset("animations/" + name + ".animation.json"));
            TEXTURES_OPEN.put(skin, asset("textures/block/" + name + "_open.png"));
            TEXTURES_CLOSE.put(skin, asset("textures/block/" + name + "_close.png"));
            if (skin.hasEmissive()) {
                TEXTURES_EMISSIVE.put(skin, asset("textures/block/" + name + "_open_emissive.png"));
            }
        }
    }

    private static class_2960 asset(String path) {
        return class_2960.method_60655("velriro-pokestops", path);
    }

    /** Textura de brillos del estado abierto de un skin, o null si no la tiene. */
    public static class_2960 emissiveTextureOf(PokestopSkin skin) {
        // Returns null for skins without brillos, so callers must check before building a render
        // type.
        return TEXTURES_EMISSIVE.get(skin);
    }

    @Override
    public class_2960 getModelResource(PokestopBlockEntity animatable) {
        return MODELS.get(animatable.getSkin());
    }

    @Override
    public class_2960 getAnimationResource(PokestopBlockEntity animatable) {
        return ANIMATIONS.get(animatable.getSkin());
    }

    @Override
    public class_2960 getTextureResource(PokestopBlockEntity animatable) {
        PokestopSkin skin = animatable.getSkin();
        // While on cooldown the closed texture is used, and PokestopEmissiveLayer also skips in
        // that state, so nothing glows.
        return animatable.isClientOnCooldown() ? TEXTURES_CLOSE.get(skin) : TEXTURES_OPEN.get(skin);
    }
}
