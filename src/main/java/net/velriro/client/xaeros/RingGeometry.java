package net.velriro.client.xaeros;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Constantes y geometria compartidas entre los mixins del mini-mapa: la expansion
 * del marco y las proporciones del anillo que definen la apertura visible.
 */
@Environment(EnvType.CLIENT)
public final class RingGeometry {

    /** Factor por el que se expande el quad del marco respecto a su tamanio original. */
    public static final float EXPANSION = 1.05F;

    /** Fraccion interior del band del anillo (borde interno / borde externo). */
    public static final float BAND_INNER_FRACTION = 0.75F;

    /**
     * Only constants and a static helper live here, so it is never instantiated.
     */
    private RingGeometry() {
    }

    /**
     * Fraccion del tamanio del quad que queda dentro del borde interno del anillo
     * expandido.
     */
    public static float apertureFraction() {
        // 1.05 × 0.75 = 0.7875, so a quad of size 100 leaves an aperture of 78.75.
        return EXPANSION * BAND_INNER_FRACTION;
    }
}
