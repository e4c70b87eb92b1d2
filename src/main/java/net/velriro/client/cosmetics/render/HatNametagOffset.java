/*
 * This returns a fixed nametag lift of 0.3 for any player with a hat equipped. It returns 0 for
 * non-player entities, for players with no cosmetics data, and for players with no hat.
 */
package net.velriro.client.cosmetics.render;

import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.minecraft.class_1297;
import net.minecraft.class_742;

/**
 * Compute the extra Y offset to apply to the nametag when a hat is equipped.
 */
public final class HatNametagOffset {

    /**
     * Every hat gets the same lift; the hat's model or size is not consulted.
     */
    public static final float HAT_OFFSET = 0.3f;
    private HatNametagOffset() {}

    public static float computeFor(class_1297 entity) {
        if (!(entity instanceof class_742 player)) return 0;
        PlayerCosmetics cosmetics = CosmeticManager.getInstance().getCosmetics(player.method_5667());
        if (cosmetics == null) return 0;
        String hatId = cosmetics.getEquipped(CosmeticType.HAT);
        if (hatId == null) return 0;
        return HAT_OFFSET;
    }
}
