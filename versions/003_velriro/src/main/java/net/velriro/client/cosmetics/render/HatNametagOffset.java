/*
 * Gives the upward nametag shift for an entity. The shift is 0.3 for a player entity with a hat
 * equipped. It is 0 for other entities, for players with no cosmetics record, and for players with
 * no hat.
 */
package net.velriro.client.cosmetics.render;

import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class HatNametagOffset {

    public static final float HAT_OFFSET = 0.3f;

    private HatNametagOffset() {}

    public static float computeFor(class_1297 entity) {
        // Only class_742 entities can carry cosmetics here.
        if (!(entity instanceof class_742 player)) return 0f;

        PlayerCosmetics cosmetics = CosmeticManager.getInstance()
                .getCosmetics(player.method_5667());
        if (cosmetics == null) return 0f;

        String hatId = cosmetics.getEquipped(CosmeticType.HAT);
        return hatId != null ? HAT_OFFSET : 0f;
    }
}
