/*
 * Immutable description of one cosmetic: identity, rarity, slot type, asset locations, rendering
 * flags, the rotation used when shown in a grid, price and visibility. The canonical constructor
 * takes every field, and the two shorter constructors fill the rest with defaults.
 */
package net.velriro.client.cosmetics.cosmetic;

import net.minecraft.class_2960;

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

    /**
     * Default grid rotation in degrees about each axis, used by the shorter constructors.
     */
    public static final float DEFAULT_GRID_ROT_X = 15f;
    public static final float DEFAULT_GRID_ROT_Y = 135f;
    public static final float DEFAULT_GRID_ROT_Z = 0f;

    /**
     * Defaults to anchoring on the head bone, GeckoLib rendering, the default grid rotation, price
     * 0 and not hidden.
     */
    public CosmeticDefinition(String id, String displayName, CosmeticRarity rarity,
                              CosmeticType type, class_2960 modelLocation,
                              class_2960 textureLocation, class_2960 animationLocation) {
        this(id, displayName, rarity, type, modelLocation, textureLocation, animationLocation,
                true, true, DEFAULT_GRID_ROT_X, DEFAULT_GRID_ROT_Y, DEFAULT_GRID_ROT_Z, 0L, false);
    }

    /**
     * Same defaults as above, except that the caller chooses the head-bone anchoring.
     */
    public CosmeticDefinition(String id, String displayName, CosmeticRarity rarity,
                              CosmeticType type, class_2960 modelLocation,
                              class_2960 textureLocation, class_2960 animationLocation,
                              boolean anchorToHeadBone) {
        this(id, displayName, rarity, type, modelLocation, textureLocation, animationLocation,
                anchorToHeadBone, true, DEFAULT_GRID_ROT_X, DEFAULT_GRID_ROT_Y,
                DEFAULT_GRID_ROT_Z, 0L, false);
    }
}
