package net.velriro.main.tools.item;

import net.minecraft.class_1832;
import net.minecraft.class_1856;
import net.minecraft.class_2248;
import net.minecraft.class_3481;
import net.minecraft.class_6862;

public final class ModToolTiers {

    // Bases de durabilidad: diamante y netherite.
    private static final int DIAMOND_BASE = 1561;
    private static final int NETHERITE_BASE = 2031;
    // Base de durabilidad de los arcos (vanilla bow).
    private static final int BOW_BASE = 384;

    // Velocidad base de minado.
    private static final float BASE_MINING_SPEED = 8.0F;

    // Daño base de la espada, escalado por rating como las herramientas.
    private static final float BASE_SWORD_DAMAGE = 7.0F;

    // Bonus maximo del escalado (+20% con rating 10).
    private static final float MAX_BONUS = 0.20F;

    private static final int ENCHANT_VALUE = 15;
    private static final class_6862<class_2248> MINING_LEVEL = class_3481.field_49926;

    private ModToolTiers() {
    }

    // Rating 1..10 -> bonus lineal de 0 a MAX_BONUS.
    private static float bonus(int rating) {
        // Float division keeps fractional steps: rating 1 gives 0, 2 about 0.022, 10 gives 0.20.
        // Ratings are not clamped, so 0 would give a negative bonus.
        return ((rating - 1) / 9.0F) * MAX_BONUS;
    }

    // Herramientas "de minado" (pico/hacha/pala/azada): escala usos y velocidad.
    private static class_1832 mining(int base, int rating) {
        float factor = 1.0F + bonus(rating);
        // Example: diamond base 1561 at rating 10 gives factor 1.2, 1873 uses and speed 9.6.
        int uses = Math.round(base * factor);
        float speed = BASE_MINING_SPEED * factor;
        return new KitTier(uses, speed, 0.0F);
    }

    // Espadas: escala usos y daño.
    private static class_1832 combat(int base, int rating) {
        float factor = 1.0F + bonus(rating);
        int uses = Math.round(base * factor);
        // Example: rating 10 gives 7 * 1.2 - 1 = 7.4.
        float attackBonus = BASE_SWORD_DAMAGE * factor - 1.0F; // daño total menos el 1 base
        // Swords keep the unscaled mining speed; only uses and damage follow the rating.
        return new KitTier(uses, BASE_MINING_SPEED, attackBonus);
    }

    // Usos de los arcos: base vanilla escalada con el mismo bonus que las espadas.
    private static int bowUses(int rating) {
        // Example: rating 2 gives 384 * 1.022, about 392.5, rounded to 393.
        return Math.round(BOW_BASE * (1.0F + bonus(rating)));
    }

    /**
     * Every kit tier shares MINING_LEVEL, ENCHANT_VALUE and the same class_1856 constant; only
     * uses, speed and attack bonus differ.
     */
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
            return MINING_LEVEL;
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

    /**
     * Mining and combat ratings are independent per kit; Eevee mines at 10 but fights at 2.
     */
    public static final class_1832 EEVEE_MINING = mining(DIAMOND_BASE, 10);
    public static final class_1832 EEVEE_COMBAT = combat(DIAMOND_BASE, 2);
    public static final int EEVEE_BOW_USES = bowUses(2);

    public static final class_1832 GRENINJA_MINING = mining(DIAMOND_BASE, 3);
    public static final class_1832 GRENINJA_COMBAT = combat(DIAMOND_BASE, 10);
    public static final int GRENINJA_BOW_USES = bowUses(10);

    public static final class_1832 MEWTWO_MINING = mining(NETHERITE_BASE, 2);
    public static final class_1832 MEWTWO_COMBAT = combat(NETHERITE_BASE, 3);
    public static final int MEWTWO_BOW_USES = bowUses(3);

    public static final class_1832 RAYQUAZA_MINING = mining(NETHERITE_BASE, 8);
    public static final class_1832 RAYQUAZA_COMBAT = combat(NETHERITE_BASE, 8);
    public static final int RAYQUAZA_BOW_USES = bowUses(8);

    public static final class_1832 DARKRAI_MINING = mining(NETHERITE_BASE, 9);
    public static final class_1832 DARKRAI_COMBAT = combat(NETHERITE_BASE, 9);
    public static final int DARKRAI_BOW_USES = bowUses(9);
}
