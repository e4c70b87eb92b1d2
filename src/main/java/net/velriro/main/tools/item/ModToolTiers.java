package net.velriro.main.tools.item;

import net.minecraft.class_1832;
import net.minecraft.class_1856;
import net.minecraft.class_2248;
import net.minecraft.class_3481;
import net.minecraft.class_6862;

/**
 * Tiers de herramientas del kit para cada ícono (Eevee, Greninja, Mewtwo,
 * Rayquaza, Darkrai). Cada ícono tiene una faceta de <b>minería</b> (picos,
 * hachas, palas y azadas), una de <b>combate</b> (espadas) y la durabilidad
 * de su arco.
 *
 * <p>Cada rating mejora linealmente el valor base: el rating 1 no aporta
 * mejora y el rating 10 aporta un +20%. La faceta de combate expresa el daño
 * como bonus sobre el daño base de la espada: {@code base * factor - 1}.
 */
public final class ModToolTiers {

    private static final int DIAMOND_BASE = 1561;
    private static final int NETHERITE_BASE = 2031;
    private static final int BOW_BASE = 384;
    private static final float BASE_MINING_SPEED = 8.0F;
    private static final float BASE_SWORD_DAMAGE = 7.0F;

    /** Mejora máxima respecto del tier base, alcanzada en el rating 10 (+20%). */
    private static final float MAX_BONUS = 0.2F;

    private static final int ENCHANT_VALUE = 15;
    private static final class_6862<class_2248> MINING_LEVEL = class_3481.field_49926;

    /**
     * Linear from 0 at rating 1 to 0.2 at rating 10; rating 2 gives about 0.022. Ratings outside 1
     * to 10 are not clamped, so rating 0 yields a small penalty.
     */
    private static float bonus(int rating) {
        return (rating - 1) / 9.0F * MAX_BONUS;
    }

    private static class_1832 mining(int materialBase, int miningRating) {
        final float factor = 1.0F + bonus(miningRating);
        final int uses = Math.round(materialBase * factor);
        // Rating 10 on diamond gives factor 1.2, 1873 uses and mining speed 9.6. The attack bonus
        // stays 0, so tool damage comes only from the ModKitTools constants.
        return new KitTier(uses, BASE_MINING_SPEED * factor, 0.0F);
    }

    private static class_1832 combat(int materialBase, int pvpRating) {
        final float factor = 1.0F + bonus(pvpRating);
        final int uses = Math.round(materialBase * factor);
        // Minus 1 offsets the player's base attack of 1, so the hit totals base times factor; at
        // rating 10 the bonus is 7.4 and the hit is 8.4.
        final float attackDamageBonus = BASE_SWORD_DAMAGE * factor - 1.0F;
        // Swords keep the unscaled mining speed 8.0. Only durability and damage grow with the pvp
        // rating.
        return new KitTier(uses, BASE_MINING_SPEED, attackDamageBonus);
    }

    private static int bowUses(int pvpRating) {
        // Rating 10 gives round(460.8) = 461 uses; rating 2 gives 393.
        return Math.round(BOW_BASE * (1.0F + bonus(pvpRating)));
    }

    public static final int EEVEE_BOW_USES = bowUses(2);
    public static final class_1832 EEVEE_MINING = mining(DIAMOND_BASE, 10);
    public static final class_1832 EEVEE_COMBAT = combat(DIAMOND_BASE, 2);
    public static final int GRENINJA_BOW_USES = bowUses(10);
    public static final class_1832 GRENINJA_MINING = mining(DIAMOND_BASE, 3);
    public static final class_1832 GRENINJA_COMBAT = combat(DIAMOND_BASE, 10);
    public static final int MEWTWO_BOW_USES = bowUses(3);
    public static final class_1832 MEWTWO_MINING = mining(NETHERITE_BASE, 2);
    public static final class_1832 MEWTWO_COMBAT = combat(NETHERITE_BASE, 3);
    public static final int RAYQUAZA_BOW_USES = bowUses(8);
    public static final class_1832 RAYQUAZA_MINING = mining(NETHERITE_BASE, 8);
    public static final class_1832 RAYQUAZA_COMBAT = combat(NETHERITE_BASE, 8);
    public static final int DARKRAI_BOW_USES = bowUses(9);
    public static final class_1832 DARKRAI_MINING = mining(NETHERITE_BASE, 10);
    public static final class_1832 DARKRAI_COMBAT = combat(NETHERITE_BASE, 9);

    private ModToolTiers() {
    }

    /** Tier fijo del kit; no se repara con ningún material. */
    private record KitTier(int uses, float speed, float attackDamageBonus) implements class_1832 {

        @Override
        public int method_8025() {
            return uses;
        }

        @Override
        public float method_8027() {
            return speed;
        }

        @Override
        public float method_8028() {
            return attackDamageBonus;
        }

        @Override
        public class_6862<class_2248> method_58419() {
            return ModToolTiers.MINING_LEVEL;
        }

        @Override
        public int method_8026() {
            return ENCHANT_VALUE;
        }

        @Override
        public class_1856 method_8023() {
            return class_1856.field_9017;
        }
    }
}
