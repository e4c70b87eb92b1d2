/*
 * Builds and registers the mod's 36 armor pieces as CustomArmorItem instances and lists them in
 * one creative tab. Each public field is created through register during class initialization, so
 * the first call into this class, init from ArmorsModule, is what runs every registration in
 * declaration order. Each piece reads a material field from ModArmorMaterials, whose init runs
 * just before. Kit sets take their settings from kitProperties, which scales base durability by
 * the set's PvP rating, while the four cosmetic sets use cosmeticProperties; init itself only adds
 * a listener that fills the tab later.
 */
package net.velriro.main.armors.item;

import net.velriro.main.VelriroMod;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Registro de los items de armadura del mod.
 *
 * <p>Todos los items tienen {@code maxCount=1}. Las piezas de kit calculan su
 * durabilidad desde la durabilidad base del material más un bonus según la
 * rating PvP; las cosméticas usan la durabilidad de diamante.
 */
public final class ModArmorItems {

    /** Factor de durabilidad de diamante (33). */
    private static final int DIAMOND_FACTOR = 33;
    /**
     * Durability factor for the Rayquaza, Darkrai and Mewtwo sets, while Greninja and Eevee use
     * DIAMOND_FACTOR; like the other constants it is a compile-time constant, so its value is
     * already set while the item fields below are initialized.
     */
    private static final int NETHERITE_FACTOR = 37;
    /** Factor de durabilidad para piezas cosméticas. */
    private static final int COSMETIC_DURABILITY_FACTOR = 33;
    /** Bonus máximo de durabilidad (20%) que da la diferencia entre rating 1 y 10. */
    private static final float MAX_BONUS = 0.2f;

    /**
     * Holds only static state and is never instantiated.
     */
    private ModArmorItems() {}

    /**
     * {@code rawDurability + bonus desde PvP rating}: rating 1 no suma nada y
     * rating 10 suma MAX_BONUS.
     */
    private static class_1792.class_1793 kitProperties(class_1738.class_8051 type, int materialFactor, int pvpRating) {
        // Maps ratings 1 to 10 linearly onto 1.0 to 1.2; 9.0f keeps the division in float, so
        // rating 8 gives 1 + (7/9)·0.2 ≈ 1.1556 instead of an integer quotient. Ratings outside
        // 1..10 are not clamped: rating 0 would give about 0.978 and rating 11 about 1.222.
        float multiplier = 1.0f + ((pvpRating - 1) / 9.0f) * MAX_BONUS;
        // The slot's base durability, from method_56690 with the material factor, is multiplied
        // and rounded to the nearest int; with a base of 100, rating 8 yields round(115.56) = 116
        // and rating 10 yields 120.
        int durability = Math.round(type.method_56690(materialFactor) * multiplier);
        // Every kit piece stacks to one and gets the computed value as its durability.
        return new class_1792.class_1793().method_7889(1).method_7895(durability);
    }

    /** Settings para cosméticos (durabilidad de diamante). */
    private static class_1792.class_1793 cosmeticProperties(class_1738.class_8051 type) {
        // No rating bonus applies here, so the result matches kitProperties with factor 33 and
        // rating 1, whose multiplier is exactly 1.0.
        return new class_1792.class_1793().method_7889(1).method_7895(type.method_56690(COSMETIC_DURABILITY_FACTOR));
    }

    /**
     * Registers the item under MOD_ID:id and returns the registered item so each field initializer
     * keeps it; every id passed here must be unique within the namespace.
     */
    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(VelriroMod.MOD_ID, id), item);
    }

    // ───────── Rayquaza ─────────

    public static final class_1792 RAYQUAZA_HELMET = register("rayquaza_helmet",
            new CustomArmorItem("rayquaza", "rayquaza_head", ModArmorMaterials.RAYQUAZA_ARMOR,
                    class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, NETHERITE_FACTOR, 8)));
    /**
     * Rayquaza uses NETHERITE_FACTOR with rating 8, so each piece gets its slot's base durability
     * times about 1.1556; all four pieces share the rayquaza folder, while armorId names the part:
     * head, body, legs or boots.
     */
    public static final class_1792 RAYQUAZA_CHESTPLATE = register("rayquaza_chestplate",
            new CustomArmorItem("rayquaza", "rayquaza_body", ModArmorMaterials.RAYQUAZA_ARMOR,
                    class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, NETHERITE_FACTOR, 8)));
    public static final class_1792 RAYQUAZA_LEGGINGS = register("rayquaza_leggings",
            new CustomArmorItem("rayquaza", "rayquaza_legs", ModArmorMaterials.RAYQUAZA_ARMOR,
                    class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, NETHERITE_FACTOR, 8)));
    /**
     * Passing no flags selects the five-argument constructor, so every Rayquaza piece loops idle
     * and is not emissive.
     */
    public static final class_1792 RAYQUAZA_BOOTS = register("rayquaza_boots",
            new CustomArmorItem("rayquaza", "rayquaza_boots", ModArmorMaterials.RAYQUAZA_ARMOR,
                    class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, NETHERITE_FACTOR, 8)));

    // ───────── Darkrai ─────────

    public static final class_1792 DARKRAI_HELMET = register("darkrai_helmet",
            new CustomArmorItem("darkrai", "darkrai_head", ModArmorMaterials.DARKRAI_ARMOR,
                    class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, NETHERITE_FACTOR, 9)));
    /**
     * Darkrai's rating 9 gives 1 + (8/9)·0.2 ≈ 1.1778, the highest multiplier among the
     * netherite-factor sets.
     */
    public static final class_1792 DARKRAI_CHESTPLATE = register("darkrai_chestplate",
            new CustomArmorItem("darkrai", "darkrai_body", ModArmorMaterials.DARKRAI_ARMOR,
                    class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, NETHERITE_FACTOR, 9)));
    public static final class_1792 DARKRAI_LEGGINGS = register("darkrai_leggings",
            new CustomArmorItem("darkrai", "darkrai_legs", ModArmorMaterials.DARKRAI_ARMOR,
                    class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, NETHERITE_FACTOR, 9)));
    public static final class_1792 DARKRAI_BOOTS = register("darkrai_boots",
            new CustomArmorItem("darkrai", "darkrai_boots", ModArmorMaterials.DARKRAI_ARMOR,
                    class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, NETHERITE_FACTOR, 9)));

    // ───────── Mewtwo ─────────

    public static final class_1792 MEWTWO_HELMET = register("mewtwo_helmet",
            new CustomArmorItem("mewtwo", "mewtwo_head", ModArmorMaterials.MEWTWO_ARMOR,
                    class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, NETHERITE_FACTOR, 3)));
    /**
     * Mewtwo shares the netherite factor but rating 3 gives only 1 + (2/9)·0.2 ≈ 1.0444, so its
     * pieces get less durability than the Rayquaza or Darkrai piece of the same slot.
     */
    public static final class_1792 MEWTWO_CHESTPLATE = register("mewtwo_chestplate",
            new CustomArmorItem("mewtwo", "mewtwo_body", ModArmorMaterials.MEWTWO_ARMOR,
                    class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, NETHERITE_FACTOR, 3)));
    public static final class_1792 MEWTWO_LEGGINGS = register("mewtwo_leggings",
            new CustomArmorItem("mewtwo", "mewtwo_legs", ModArmorMaterials.MEWTWO_ARMOR,
                    class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, NETHERITE_FACTOR, 3)));
    public static final class_1792 MEWTWO_BOOTS = register("mewtwo_boots",
            new CustomArmorItem("mewtwo", "mewtwo_boots", ModArmorMaterials.MEWTWO_ARMOR,
                    class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, NETHERITE_FACTOR, 3)));

    // ───────── Greninja ─────────

    public static final class_1792 GRENINJA_HELMET = register("greninja_helmet",
            new CustomArmorItem("greninja", "greninja_head", ModArmorMaterials.GRENINJA_ARMOR,
                    class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, DIAMOND_FACTOR, 10)));
    /**
     * Greninja has the top rating, 10, so its multiplier is exactly 1.2, applied to the diamond
     * factor instead of the netherite one.
     */
    public static final class_1792 GRENINJA_CHESTPLATE = register("greninja_chestplate",
            new CustomArmorItem("greninja", "greninja_body", ModArmorMaterials.GRENINJA_ARMOR,
                    class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, DIAMOND_FACTOR, 10)));
    public static final class_1792 GRENINJA_LEGGINGS = register("greninja_leggings",
            new CustomArmorItem("greninja", "greninja_legs", ModArmorMaterials.GRENINJA_ARMOR,
                    class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, DIAMOND_FACTOR, 10)));
    public static final class_1792 GRENINJA_BOOTS = register("greninja_boots",
            new CustomArmorItem("greninja", "greninja_boots", ModArmorMaterials.GRENINJA_ARMOR,
                    class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, DIAMOND_FACTOR, 10)));

    // ───────── Eevee ─────────

    // Todas las piezas de Eevee son estáticas (sin animación).
    public static final class_1792 EEVEE_HELMET = register("eevee_helmet",
            new CustomArmorItem("eevee", "eevee_head", ModArmorMaterials.EEVEE_ARMOR,
                    class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, DIAMOND_FACTOR, 2), false));
    /**
     * Eevee's rating 2 gives a multiplier of about 1.0222, and the trailing false selects the
     * six-argument constructor, so idle never starts and emissive stays false.
     */
    public static final class_1792 EEVEE_CHESTPLATE = register("eevee_chestplate",
            new CustomArmorItem("eevee", "eevee_body", ModArmorMaterials.EEVEE_ARMOR,
                    class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, DIAMOND_FACTOR, 2), false));
    public static final class_1792 EEVEE_LEGGINGS = register("eevee_leggings",
            new CustomArmorItem("eevee", "eevee_legs", ModArmorMaterials.EEVEE_ARMOR,
                    class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, DIAMOND_FACTOR, 2), false));
    public static final class_1792 EEVEE_BOOTS = register("eevee_boots",
            new CustomArmorItem("eevee", "eevee_boots", ModArmorMaterials.EEVEE_ARMOR,
                    class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, DIAMOND_FACTOR, 2), false));

    // ───────── Cosméticos custom (Riley, Steven, Helio, Entrenador) ─────────
    // Folders dedicados para cada pieza.
    // El flag `false` deja la pieza sin animación.

    public static final class_1792 RILEY_HELMET = register("riley_helmet",
            new CustomArmorItem("riley", "riley_head", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41934, cosmeticProperties(class_1738.class_8051.field_41934), false));
    /**
     * Cosmetic sets all use CUSTOM_ARMOR with cosmeticProperties, so their durability depends only
     * on the slot, never on a rating; Riley's pieces are static and not emissive.
     */
    public static final class_1792 RILEY_CHESTPLATE = register("riley_chestplate",
            new CustomArmorItem("riley", "riley_body", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41935, cosmeticProperties(class_1738.class_8051.field_41935), false));
    public static final class_1792 RILEY_LEGGINGS = register("riley_leggings",
            new CustomArmorItem("riley", "riley_legs", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41936, cosmeticProperties(class_1738.class_8051.field_41936), false));
    public static final class_1792 RILEY_BOOTS = register("riley_boots",
            new CustomArmorItem("riley", "riley_boots", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41937, cosmeticProperties(class_1738.class_8051.field_41937), false));

    // Steven: el casco es animado y emisivo; el resto, estático.
    public static final class_1792 STEVEN_HELMET = register("steven_helmet",
            new CustomArmorItem("steven", "steven_head", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41934, cosmeticProperties(class_1738.class_8051.field_41934), true, true));
    /**
     * Only the helmet uses the seven-argument constructor with true, true; these remaining pieces
     * go through the six-argument one, which fixes emissive to false.
     */
    public static final class_1792 STEVEN_CHESTPLATE = register("steven_chestplate",
            new CustomArmorItem("steven", "steven_body", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41935, cosmeticProperties(class_1738.class_8051.field_41935), false));
    public static final class_1792 STEVEN_LEGGINGS = register("steven_leggings",
            new CustomArmorItem("steven", "steven_legs", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41936, cosmeticProperties(class_1738.class_8051.field_41936), false));
    public static final class_1792 STEVEN_BOOTS = register("steven_boots",
            new CustomArmorItem("steven", "steven_boots", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41937, cosmeticProperties(class_1738.class_8051.field_41937), false));

    // Helio: el casco es estático pero emisivo.
    public static final class_1792 HELIO_HELMET = register("helio_helmet",
            new CustomArmorItem("helio", "helio_head", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41934, cosmeticProperties(class_1738.class_8051.field_41934), false, true));
    // El pecho de Helio usa el constructor por default: animado.
    public static final class_1792 HELIO_CHESTPLATE = register("helio_chestplate",
            new CustomArmorItem("helio", "helio_body", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41935, cosmeticProperties(class_1738.class_8051.field_41935)));
    // Piernas y botas de Helio, estáticas.
    public static final class_1792 HELIO_LEGGINGS = register("helio_leggings",
            new CustomArmorItem("helio", "helio_legs", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41936, cosmeticProperties(class_1738.class_8051.field_41936), false));
    /**
     * Helio mixes the flag combinations used in this file: static and emissive helmet, animated
     * and non-emissive chestplate, and static, non-emissive legs and boots.
     */
    public static final class_1792 HELIO_BOOTS = register("helio_boots",
            new CustomArmorItem("helio", "helio_boots", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41937, cosmeticProperties(class_1738.class_8051.field_41937), false));

    // Entrenador: todas las piezas estáticas.
    public static final class_1792 ENTRENADOR_HELMET = register("entrenador_helmet",
            new CustomArmorItem("entrenador", "entrenador_head", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41934, cosmeticProperties(class_1738.class_8051.field_41934), false));
    /**
     * Entrenador repeats Riley's setup: CUSTOM_ARMOR material, slot-based durability, static and
     * not emissive.
     */
    public static final class_1792 ENTRENADOR_CHESTPLATE = register("entrenador_chestplate",
            new CustomArmorItem("entrenador", "entrenador_body", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41935, cosmeticProperties(class_1738.class_8051.field_41935), false));
    public static final class_1792 ENTRENADOR_LEGGINGS = register("entrenador_leggings",
            new CustomArmorItem("entrenador", "entrenador_legs", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41936, cosmeticProperties(class_1738.class_8051.field_41936), false));
    public static final class_1792 ENTRENADOR_BOOTS = register("entrenador_boots",
            new CustomArmorItem("entrenador", "entrenador_boots", ModArmorMaterials.CUSTOM_ARMOR,
                    class_1738.class_8051.field_41937, cosmeticProperties(class_1738.class_8051.field_41937), false));

    /** Llamado desde ArmorsModule.initialize(). */
    public static void init() {
        // Agrupamos todos los items en un mismo tab, en orden por set.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            // Rayquaza
            entries.method_45421(RAYQUAZA_HELMET);
            // The listener runs only when the tab's entries are built, after every field has been
            // registered; the add order here is the display order, so a new piece must also be
            // added to this list to appear in the tab.
            entries.method_45421(RAYQUAZA_CHESTPLATE);
            entries.method_45421(RAYQUAZA_LEGGINGS);
            entries.method_45421(RAYQUAZA_BOOTS);
            // Darkrai
            entries.method_45421(DARKRAI_HELMET);
            entries.method_45421(DARKRAI_CHESTPLATE);
            entries.method_45421(DARKRAI_LEGGINGS);
            entries.method_45421(DARKRAI_BOOTS);
            // Mewtwo
            entries.method_45421(MEWTWO_HELMET);
            entries.method_45421(MEWTWO_CHESTPLATE);
            entries.method_45421(MEWTWO_LEGGINGS);
            entries.method_45421(MEWTWO_BOOTS);
            // Greninja
            entries.method_45421(GRENINJA_HELMET);
            entries.method_45421(GRENINJA_CHESTPLATE);
            entries.method_45421(GRENINJA_LEGGINGS);
            entries.method_45421(GRENINJA_BOOTS);
            // Eevee
            entries.method_45421(EEVEE_HELMET);
            entries.method_45421(EEVEE_CHESTPLATE);
            entries.method_45421(EEVEE_LEGGINGS);
            entries.method_45421(EEVEE_BOOTS);
            // Cosméticos custom (Riley, Steven, Helio, Entrenador)
            entries.method_45421(RILEY_HELMET);
            entries.method_45421(RILEY_CHESTPLATE);
            entries.method_45421(RILEY_LEGGINGS);
            entries.method_45421(RILEY_BOOTS);
            // Cosmetic sets follow in their declaration order, Riley, Steven, Helio, Entrenador,
            // each from helmet to boots.
            entries.method_45421(STEVEN_HELMET);
            entries.method_45421(STEVEN_CHESTPLATE);
            entries.method_45421(STEVEN_LEGGINGS);
            entries.method_45421(STEVEN_BOOTS);
            entries.method_45421(HELIO_HELMET);
            entries.method_45421(HELIO_CHESTPLATE);
            entries.method_45421(HELIO_LEGGINGS);
            entries.method_45421(HELIO_BOOTS);
            entries.method_45421(ENTRENADOR_HELMET);
            entries.method_45421(ENTRENADOR_CHESTPLATE);
            entries.method_45421(ENTRENADOR_LEGGINGS);
            // Last of the 36 entries; every item field declared in this class appears exactly once
            // in this list.
            entries.method_45421(ENTRENADOR_BOOTS);
        });
    }
}
