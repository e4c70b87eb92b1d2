/*
 * Cosmetic rarity tiers, each with a Spanish label and a packed ARGB colour; every alpha is 0xFF,
 * so each colour is fully opaque.
 */
package net.velriro.client.cosmetics.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum CosmeticRarity {
    COMMON   ("Común",      0xFF999999),
    RARE     ("Raro",       0xFF4499FF),
    EPIC     ("Épico",      0xFFBB45FF),
    LEGENDARY("Legendario", 0xFFFFAA00),
    EVENT    ("Evento",     0xFFFF4455);

    public final String label;
    public final int    color;

    CosmeticRarity(String label, int color) {
        this.label = label;
        this.color = color;
    }
}
