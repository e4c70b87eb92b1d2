/*
 * The two cosmetic slots, used to pick the equipped id and owned list.
 */
package net.velriro.client.cosmetics.cosmetic;

public enum CosmeticType {
    HAT, PET
}
