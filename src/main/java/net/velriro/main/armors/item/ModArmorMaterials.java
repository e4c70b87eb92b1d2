package net.velriro.main.armors.item;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1856;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Materiales de armadura de los kits Pokémon (eevee, greninja, mewtwo,
 * rayquaza, darkrai + el base).
 *
 * <h3>Stats</h3>
 * <p>El material base usa 3/8/6/3 de defensa y 2.0 de toughness. Cada kit
 * escala esos valores según su rating PvP, hasta un máximo de
 * <b>+20%</b> ({@link #MAX_BONUS}).</p>
 */
public final class ModArmorMaterials {

    private ModArmorMaterials() {}

    // Perfil base de defensa por pieza.
    private static final int BASE_HELMET = 3;
    private static final int BASE_CHESTPLATE = 8;
    private static final int BASE_LEGGINGS = 6;
    private static final int BASE_BOOTS = 3;
    private static final float BASE_TOUGHNESS = 2.0F;

    /** Máximo bonus de los kits sobre el perfil base (+20%). */
    private static final float MAX_BONUS = 0.2F;

    /**
     * Every material, base and kits, shares this enchantability.
     */
    private static final int ENCHANT_VALUE = 15;

    /** El material base. */
    public static final class_6880<class_1741> CUSTOM_ARMOR = register(
        "custom_armor",
        Map.of(
            class_1738.class_8051.field_41934, BASE_HELMET,
            class_1738.class_8051.field_41935, BASE_CHESTPLATE,
            class_1738.class_8051.field_41936, BASE_LEGGINGS,
            class_1738.class_8051.field_41937, BASE_BOOTS
        ),
        ENCHANT_VALUE,
        BASE_TOUGHNESS,
        0.10F, // un toque de knockback resistance
        () -> class_1856.field_9017
    );

    // Kits: mismo perfil base escalado por el rating PvP (1 → +0%, 10 → +20%).
    public static final class_6880<class_1741> EEVEE_ARMOR     = kit("eevee_armor",     2);
    public static final class_6880<class_1741> GRENINJA_ARMOR  = kit("greninja_armor", 10);
    public static final class_6880<class_1741> MEWTWO_ARMOR    = kit("mewtwo_armor",     3);
    public static final class_6880<class_1741> RAYQUAZA_ARMOR  = kit("rayquaza_armor",   8);
    public static final class_6880<class_1741> DARKRAI_ARMOR   = kit("darkrai_armor",    9);

    /**
     * Kit con su propio material. El bonus de stats sube proporcional al
     * rating PvP con cap {@link #MAX_BONUS}, multiplicando el perfil base
     * (enteros) y redondeando.
     */
    private static class_6880<class_1741> kit(final String path, final int pvpRating) {
        // r maps ratings 1 to 10 onto 0 to 1. Nothing clamps it, so the +20% cap holds only for
        // ratings in that range: 0 gives a malus and 11 goes past MAX_BONUS.
        final float r = (pvpRating - 1) / 9.0F;
        // Rating 10 gives b = 1.2: chestplate 9.6 → 10, leggings 7.2 → 7, helmet and boots 3.6 →
        // 4, toughness 2.4. Rating 2 gives b ≈ 1.022, so every piece rounds back to base and only
        // toughness changes (≈ 2.04).
        final float b = 1.0F + r * MAX_BONUS;
        return register(
            path,
            Map.of(
                class_1738.class_8051.field_41934, Math.round(BASE_HELMET * b),
                class_1738.class_8051.field_41935, Math.round(BASE_CHESTPLATE * b),
                class_1738.class_8051.field_41936, Math.round(BASE_LEGGINGS * b),
                class_1738.class_8051.field_41937, Math.round(BASE_BOOTS * b)
            ),
            ENCHANT_VALUE,
            BASE_TOUGHNESS * b,
            0.0F, // sin knockback resistance
            () -> class_1856.field_9017
        );
    }

    private static class_6880<class_1741> register(
        final String path,
        final Map<class_1738.class_8051, Integer> defense,
        final int enchant,
        final float toughness,
        final float knockback,
        final Supplier<class_1856> repair
    ) {
        // The same id is the asset id and the registry key, so every path must be unique.
        final class_2960 assetId = class_2960.method_60655("velriro-client", path);

        final class_1741 material = new class_1741(
            defense,
            enchant,
            class_3417.field_21866,
            repair,
            List.of(new class_1741.class_9196(assetId)),
            toughness,
            knockback
        );

        // This runs during static init, so registration happens the first time the class is
        // touched.
        return class_2378.method_47985(class_7923.field_48976, assetId, material);
    }

    /** Llamar acá para forzar el static init de la clase (registración). */
    public static void init() {
        // Touch para disparar la registración de los materiales.
    }
}
