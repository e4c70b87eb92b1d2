package net.velriro.client.cosmetics.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Definición de un cosmético disponible.
 *
 * Campo anchorToHeadBone:
 *   true  → el modelo 3D se engancha al bone "head" del jugador.
 *   false → el modelo no se engancha al bone "head".
 *
 * Campo geckoLib:
 *   true  → modelo GeckoLib (geo + animación opcional).
 *   false → modelo vanilla (modelo JSON + textura).
 *
 * Campos gridRotX/Y/Z:
 *   Rotación de la previsualización estática en el shop (independiente de la rotación 3D del mundo).
 *   Defaults → valores que replican la vista default.
 *
 * Campo price:
 *   Precio del item según la API del servidor. 0 en los constructores de conveniencia.
 */
@Environment(EnvType.CLIENT)
public record CosmeticDefinition(
    String id,
    String displayName,
    CosmeticRarity rarity,
    CosmeticType type,
    class_2960 modelLocation,
    class_2960 textureLocation,
    class_2960 animationLocation,
    boolean anchorToHeadBone,
    boolean geckoLib,
    float gridRotX,
    float gridRotY,
    float gridRotZ,
    long price,
    boolean hidden
) {
    /** Valores por defecto de la vista del shop. */
    public static final float DEFAULT_GRID_ROT_X =  15f;
    /**
     * Used by both convenience constructors, giving 15 / 135 / 0 degrees for X / Y / Z.
     */
    public static final float DEFAULT_GRID_ROT_Y =  135f;
    public static final float DEFAULT_GRID_ROT_Z =   0f;

    /**
     * Constructor de conveniencia: anchorToHeadBone = true, geckoLib = true, grid rots por defecto,
     * price = 0, hidden = false.
     */
    public CosmeticDefinition(
        String id,
        String displayName,
        CosmeticRarity rarity,
        CosmeticType type,
        class_2960 modelLocation,
        class_2960 textureLocation,
        class_2960 animationLocation
    ) {
        // animationLocation may be null; the registry passes null for vanilla models and for
        // GeckoLib entries without an animation.
        this(id, displayName, rarity, type, modelLocation, textureLocation, animationLocation,
             true, true, DEFAULT_GRID_ROT_X, DEFAULT_GRID_ROT_Y, DEFAULT_GRID_ROT_Z, 0, false);
    }

    /**
     * Constructor con anchorToHeadBone explícito: geckoLib = true, grid rots por defecto, price = 0, hidden = false.
     */
    public CosmeticDefinition(
        String id,
        String displayName,
        CosmeticRarity rarity,
        CosmeticType type,
        class_2960 modelLocation,
        class_2960 textureLocation,
        class_2960 animationLocation,
        boolean anchorToHeadBone
    ) {
        this(id, displayName, rarity, type, modelLocation, textureLocation, animationLocation,
             anchorToHeadBone, true, DEFAULT_GRID_ROT_X, DEFAULT_GRID_ROT_Y, DEFAULT_GRID_ROT_Z, 0, false);
    }

}
