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
 * Materiales de armadura personalizados. Cada material usa una única capa de textura con el mismo
 * id que el material.
 */
public final class ModArmorMaterials {

    private ModArmorMaterials() {
    }

    // defensa base (casco, pechera, piernas, botas) común a todas las piezas
    private static final int BASE_HELMET = 3;
    private static final int BASE_CHESTPLATE = 8;
    private static final int BASE_LEGGINGS = 6;
    private static final int BASE_BOOTS = 3;
    private static final float BASE_TOUGHNESS = 2.0F;
    private static final float MAX_BONUS = 0.20F; // +20% a pvpRating 10

    /**
     * Shared by CUSTOM_ARMOR and every kit; only kit defense and toughness vary.
     */
    private static final int ENCHANT_VALUE = 15;

    /** Armadura custom del jugador: textura única para todas las piezas y con valores de combate. */
    public static final class_6880<class_1741> CUSTOM_ARMOR =
            register("custom_armor", Map.of(
                    class_1738.class_8051.field_41934, BASE_HELMET,
                    class_1738.class_8051.field_41935, BASE_CHESTPLATE,
                    class_1738.class_8051.field_41936, BASE_LEGGINGS,
                    class_1738.class_8051.field_41937, BASE_BOOTS), ENCHANT_VALUE, BASE_TOUGHNESS, 0.10F,
                    () -> class_1856.field_9017);

    // kits con la defensa escalada según el pvpRating
    public static final class_6880<class_1741> EEVEE_ARMOR = kit("eevee_armor", 2);
    public static final class_6880<class_1741> GRENINJA_ARMOR = kit("greninja_armor", 10);
    public static final class_6880<class_1741> MEWTWO_ARMOR = kit("mewtwo_armor", 3);
    public static final class_6880<class_1741> RAYQUAZA_ARMOR = kit("rayquaza_armor", 8);
    public static final class_6880<class_1741> DARKRAI_ARMOR = kit("darkrai_armor", 9);

    private static class_6880<class_1741> kit(String textureName, int pvpRating) {
        // pvpRating 1 = sin bonus; pvpRating 10 = +20% de toda la defensa base
        float factor = 1.0F + ((pvpRating - 1) / 9.0F) * MAX_BONUS;
        // Rounded per piece. At rating 10: 3.6→4, 9.6→10, 7.2→7, 3.6→4. At rating 2, factor
        // ≈1.022, every piece rounds back to its base value.
        Map<class_1738.class_8051, Integer> defense = Map.of(
                class_1738.class_8051.field_41934, Math.round(BASE_HELMET * factor),
                class_1738.class_8051.field_41935, Math.round(BASE_CHESTPLATE * factor),
                class_1738.class_8051.field_41936, Math.round(BASE_LEGGINGS * factor),
                class_1738.class_8051.field_41937, Math.round(BASE_BOOTS * factor));
        // Toughness is scaled but not rounded, e.g. rating 10 gives 2.4. Kits get no knockback
        // resistance, unlike CUSTOM_ARMOR's 0.10.
        return register(textureName, defense, ENCHANT_VALUE, BASE_TOUGHNESS * factor, 0.0F,
                () -> class_1856.field_9017);
    }

    private static class_6880<class_1741> register(String textureName, Map<class_1738.class_8051, Integer> defense,
            int enchantability, float toughness, float knockbackResistance,
            Supplier<class_1856> repairIngredient) {
        // una sola capa, con el mismo id que el material
        class_2960 texture = class_2960.method_60655("velriro-client", textureName);
        List<class_1741.class_9196> layers = List.of(new class_1741.class_9196(texture));
        return class_2378.method_47985(class_7923.field_48976, texture,
                new class_1741(defense, enchantability, class_3417.field_21866,
                        repairIngredient, layers, toughness, knockbackResistance));
    }

    /** Fuerza la carga de la clase y con ello el registro. */
    public static void init() {
        // no-op
    }
}
