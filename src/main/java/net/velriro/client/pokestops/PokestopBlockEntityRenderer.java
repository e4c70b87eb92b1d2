package net.velriro.client.pokestops;

import net.velriro.pokestops.block.PokestopBlockEntity;
import net.minecraft.class_5614;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Renderer del Póke-Stop (cliente). Extiende {@link GeoBlockRenderer} para pintar
 * la torre a partir del modelo GeckoLib.
 */
public final class PokestopBlockEntityRenderer extends GeoBlockRenderer<PokestopBlockEntity> {

    /**
     * One renderer serves every skin, because PokestopModel resolves geometry, animation and
     * texture from each entity's own skin.
     */
    public PokestopBlockEntityRenderer(class_5614.class_5615 ctx) {
        super(new PokestopModel());
        // Capa de brillos: solo se pinta con skin emisivo y fuera de cooldown
        // (ver PokestopEmissiveLayer).
        addRenderLayer(new PokestopEmissiveLayer(this));
    }
}
