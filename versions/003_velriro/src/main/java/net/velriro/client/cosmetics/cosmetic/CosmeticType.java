/*
 * The two cosmetic kinds that PlayerCosmetics switches on.
 */
package net.velriro.client.cosmetics.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum CosmeticType {
    HAT,
    PET
}
