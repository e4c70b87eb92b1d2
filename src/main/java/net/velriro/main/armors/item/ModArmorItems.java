/*
 * Builds every armor item of the mod as a static field, registers each one, and adds all of them
 * to one creative item group. Each field initializer passes a CustomArmorItem to register, which
 * stores it under the velriro-client namespace and returns the stored item. The item settings come
 * from kitProperties, which scales durability by a PvP rating, or from cosmeticProperties, which
 * uses one fixed factor. Every register call runs during class initialization, in declaration
 * order. Whichever comes first, a field read or the first call to init, triggers all of them, and
 * init then hooks the listener that lists the fields.
 */
package net.velriro.main.armors.item;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Holds only static state: public item constants that other code reads, and a private constructor
 * so the class is never instantiated. Static initializers run top to bottom, so the named sets
 * register before the tier sets even though init, which names the tiers, sits between them. That
 * placement is legal because init only reads the fields when it runs, and by then class
 * initialization has finished.
 */
public final class ModArmorItems {

    private ModArmorItems() {}

    // =========================================================================
    // Utility helpers (property factories)
    // =========================================================================

    /**
     * Durability factors used to scale kit durability by PvP rating.
     * PvP rating 1 → base durability, PvP rating 10 → +20% durability.
     */
    private static final int DIAMOND_FACTOR   = 33;   // Eevee, Greninja, Tier1–2
    /**
     * Both factors are static final int literals, so they are constant variables inlined at
     * compile time, and any field initializer can read them wherever it sits. Twenty-four pieces
     * use the netherite factor, sixteen use the diamond one, and the other sixteen use the
     * cosmetic factor.
     */
    private static final int NETHERITE_FACTOR = 37;   // Rayquaza, Darkrai, Mewtwo, Tier3–5

    /** Cosmetic durability factor. No PvP bonus is applied. */
    private static final int COSMETIC_DURABILITY_FACTOR = 33;

    /** Max bonus multiplier: PvP rating 10 → +20% durability vs rating 1. */
    private static final float MAX_BONUS = 0.20f;

    /**
     * Builds armor item settings for a real kit piece.
     * Durability = base_for_slot(factor) × (1 + (pvpRating - 1) / 9 * 0.20), so rating 1 = no bonus, rating 10 = +20%.
     *
     * @param slot      armor slot type (helmet / chestplate / leggings / boots)
     * @param factor    NETHERITE_FACTOR or DIAMOND_FACTOR matching the gear tier
     * @param pvpRating PvP rating 1–10
     */
    private static class_1792.class_1793 kitProperties(class_1738.class_8051 slot, int factor, int pvpRating) {
        // Dividing by 9.0f keeps the arithmetic in float. With the int 9, (pvpRating - 1) / 9
        // would truncate to 0 for ratings 1 through 9, and only rating 10 would get any bonus.
        // Worked values: rating 2 gives 1.0222, rating 3 gives 1.0444, rating 8 gives 1.1556,
        // rating 9 gives 1.1778 and rating 10 gives 1.2. The rating is not clamped, so 0 yields
        // 0.9778 and 19 yields 1.4.
        float multiplier = 1.0f + ((pvpRating - 1) / 9.0f) * MAX_BONUS;
        // Math.round on a float returns an int, and it rounds halves upward. Example with an
        // assumed slot base of 100: rating 8 gives 100 × 1.1556 = 115.56, stored as 116, while
        // rating 1 keeps 100 unchanged. The value is fixed once, while the fields initialize, and
        // stays as computed for the life of the class.
        int durability = Math.round(slot.method_56690(factor) * multiplier);
        // Each call constructs a new settings object, so no two items share one. method_7889
        // receives 1 and method_7895 receives the scaled durability, both chained on that new
        // object, and the result goes straight into the CustomArmorItem constructor.
        return new class_1792.class_1793().method_7889(1).method_7895(durability);
    }

    /**
     * Builds armor item settings for a cosmetic-only piece.
     * Durability = base_for_slot(COSMETIC_DURABILITY_FACTOR=33).
     */
    private static class_1792.class_1793 cosmeticProperties(class_1738.class_8051 slot) {
        // No multiplier is applied here, only the slot base for factor 33. Since that equals
        // DIAMOND_FACTOR, a cosmetic piece matches a diamond-factor kit piece of the same slot at
        // rating 1. It ends up slightly below the Eevee and Tier 1 pieces, whose rating 2 adds
        // about 2.2%.
        return new class_1792.class_1793().method_7889(1)
                .method_7895(slot.method_56690(COSMETIC_DURABILITY_FACTOR));
    }

    // ── Rayquaza  (ModArmorMaterials.RAYQUAZA_ARMOR) ──
    public static final class_1792 RAYQUAZA_HELMET     = register("rayquaza_helmet",      new CustomArmorItem("rayquaza", "rayquaza_head", ModArmorMaterials.RAYQUAZA_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, NETHERITE_FACTOR, 8)));
    /**
     * The Rayquaza pieces use the netherite factor at rating 8, a multiplier of about 1.1556, and
     * the five-argument constructor form. The Tier 4 fields further down repeat these exact
     * arguments under tier4_ ids. The rating is written separately in each field, so editing it
     * here leaves Tier 4 unchanged.
     */
    public static final class_1792 RAYQUAZA_CHESTPLATE = register("rayquaza_chestplate",  new CustomArmorItem("rayquaza", "rayquaza_body", ModArmorMaterials.RAYQUAZA_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, NETHERITE_FACTOR, 8)));
    public static final class_1792 RAYQUAZA_LEGGINGS   = register("rayquaza_leggings",    new CustomArmorItem("rayquaza", "rayquaza_legs", ModArmorMaterials.RAYQUAZA_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, NETHERITE_FACTOR, 8)));
    public static final class_1792 RAYQUAZA_BOOTS      = register("rayquaza_boots",       new CustomArmorItem("rayquaza", "rayquaza_boots", ModArmorMaterials.RAYQUAZA_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, NETHERITE_FACTOR, 8)));

    // ── Darkrai  (ModArmorMaterials.DARKRAI_ARMOR) ──
    public static final class_1792 DARKRAI_HELMET     = register("darkrai_helmet",      new CustomArmorItem("darkrai", "darkrai_head", ModArmorMaterials.DARKRAI_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, NETHERITE_FACTOR, 9)));
    /**
     * The Darkrai pieces use rating 9, a multiplier of about 1.1778, which is the highest
     * netherite rating in this class. Tier 5 repeats the same arguments, with its own separate
     * rating literals.
     */
    public static final class_1792 DARKRAI_CHESTPLATE = register("darkrai_chestplate",  new CustomArmorItem("darkrai", "darkrai_body", ModArmorMaterials.DARKRAI_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, NETHERITE_FACTOR, 9)));
    public static final class_1792 DARKRAI_LEGGINGS   = register("darkrai_leggings",    new CustomArmorItem("darkrai", "darkrai_legs", ModArmorMaterials.DARKRAI_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, NETHERITE_FACTOR, 9)));
    public static final class_1792 DARKRAI_BOOTS      = register("darkrai_boots",       new CustomArmorItem("darkrai", "darkrai_boots", ModArmorMaterials.DARKRAI_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, NETHERITE_FACTOR, 9)));

    // ── Mewtwo  (ModArmorMaterials.MEWTWO_ARMOR) ──
    public static final class_1792 MEWTWO_HELMET     = register("mewtwo_helmet",      new CustomArmorItem("mewtwo", "mewtwo_head", ModArmorMaterials.MEWTWO_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, NETHERITE_FACTOR, 3)));
    /**
     * The Mewtwo pieces use rating 3, a multiplier of about 1.0444, so despite the netherite
     * factor their bonus is the smallest of the netherite sets. Tier 3 repeats these arguments.
     */
    public static final class_1792 MEWTWO_CHESTPLATE = register("mewtwo_chestplate",  new CustomArmorItem("mewtwo", "mewtwo_body", ModArmorMaterials.MEWTWO_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, NETHERITE_FACTOR, 3)));
    public static final class_1792 MEWTWO_LEGGINGS   = register("mewtwo_leggings",    new CustomArmorItem("mewtwo", "mewtwo_legs", ModArmorMaterials.MEWTWO_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, NETHERITE_FACTOR, 3)));
    public static final class_1792 MEWTWO_BOOTS      = register("mewtwo_boots",       new CustomArmorItem("mewtwo", "mewtwo_boots", ModArmorMaterials.MEWTWO_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, NETHERITE_FACTOR, 3)));

    // ── Greninja  (ModArmorMaterials.GRENINJA_ARMOR) ──
    public static final class_1792 GRENINJA_HELMET     = register("greninja_helmet",      new CustomArmorItem("greninja", "greninja_head", ModArmorMaterials.GRENINJA_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, DIAMOND_FACTOR, 10)));
    /**
     * The Greninja pieces use rating 10, the only rating that reaches the full multiplier of 1.2,
     * on the diamond factor. Tier 2 repeats these arguments.
     */
    public static final class_1792 GRENINJA_CHESTPLATE = register("greninja_chestplate",  new CustomArmorItem("greninja", "greninja_body", ModArmorMaterials.GRENINJA_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, DIAMOND_FACTOR, 10)));
    public static final class_1792 GRENINJA_LEGGINGS   = register("greninja_leggings",    new CustomArmorItem("greninja", "greninja_legs", ModArmorMaterials.GRENINJA_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, DIAMOND_FACTOR, 10)));
    public static final class_1792 GRENINJA_BOOTS      = register("greninja_boots",       new CustomArmorItem("greninja", "greninja_boots", ModArmorMaterials.GRENINJA_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, DIAMOND_FACTOR, 10)));

    // ── Eevee  (ModArmorMaterials.EEVEE_ARMOR) ──
    public static final class_1792 EEVEE_HELMET     = register("eevee_helmet",      new CustomArmorItem("eevee", "eevee_head",  ModArmorMaterials.EEVEE_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, DIAMOND_FACTOR, 2), false));
    /**
     * The Eevee pieces use the diamond factor at rating 2 and add a trailing false, the
     * six-argument form. The Tier 1 pieces pass the same look strings, material and settings
     * through the five-argument form. The two sets therefore differ only in that constructor
     * choice and in their ids.
     */
    public static final class_1792 EEVEE_CHESTPLATE = register("eevee_chestplate",  new CustomArmorItem("eevee", "eevee_body",  ModArmorMaterials.EEVEE_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, DIAMOND_FACTOR, 2), false));
    public static final class_1792 EEVEE_LEGGINGS   = register("eevee_leggings",    new CustomArmorItem("eevee", "eevee_legs",  ModArmorMaterials.EEVEE_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, DIAMOND_FACTOR, 2), false));
    public static final class_1792 EEVEE_BOOTS      = register("eevee_boots",       new CustomArmorItem("eevee", "eevee_boots", ModArmorMaterials.EEVEE_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, DIAMOND_FACTOR, 2), false));

    // ── Riley ── (cosmetic, CUSTOM_ARMOR)
    public static final class_1792 RILEY_HELMET      = register("riley_helmet",      new CustomArmorItem("riley", "riley_head",  ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41934, cosmeticProperties(class_1738.class_8051.field_41934), false));
    /**
     * The cosmetic sets switch to cosmeticProperties and the shared CUSTOM_ARMOR material, so
     * their durability takes no rating. As in the kit sets, the first string stays the same across
     * a set and the second changes per slot.
     */
    public static final class_1792 RILEY_CHESTPLATE  = register("riley_chestplate",  new CustomArmorItem("riley", "riley_body",  ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41935, cosmeticProperties(class_1738.class_8051.field_41935), false));
    public static final class_1792 RILEY_LEGGINGS    = register("riley_leggings",    new CustomArmorItem("riley", "riley_legs",  ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41936, cosmeticProperties(class_1738.class_8051.field_41936), false));
    public static final class_1792 RILEY_BOOTS       = register("riley_boots",       new CustomArmorItem("riley", "riley_boots", ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41937, cosmeticProperties(class_1738.class_8051.field_41937), false));

    // ── Steven — cosmetic armor, CUSTOM_ARMOR ──
    public static final class_1792 STEVEN_HELMET     = register("steven_helmet",     new CustomArmorItem("steven", "steven_head",  ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41934, cosmeticProperties(class_1738.class_8051.field_41934), true,  true));
    /**
     * Only the Steven helmet uses the seven-argument form, with two true flags. The other three
     * Steven pieces pass a single false, like the Riley set. Overloads are chosen by argument
     * count, so changing a piece's form changes which constructor runs.
     */
    public static final class_1792 STEVEN_CHESTPLATE = register("steven_chestplate", new CustomArmorItem("steven", "steven_body",  ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41935, cosmeticProperties(class_1738.class_8051.field_41935), false));
    public static final class_1792 STEVEN_LEGGINGS   = register("steven_leggings",   new CustomArmorItem("steven", "steven_legs",  ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41936, cosmeticProperties(class_1738.class_8051.field_41936), false));
    public static final class_1792 STEVEN_BOOTS      = register("steven_boots",      new CustomArmorItem("steven", "steven_boots", ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41937, cosmeticProperties(class_1738.class_8051.field_41937), false));

    // ── Helio ── (cosmetic, CUSTOM_ARMOR)
    public static final class_1792 HELIO_HELMET      = register("helio_helmet",      new CustomArmorItem("helio", "helio_head",  ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41934, cosmeticProperties(class_1738.class_8051.field_41934), false, true));
    /**
     * The Helio helmet passes false then true, the same two-flag form as the Steven helmet but
     * with the first flag reversed.
     */
    public static final class_1792 HELIO_CHESTPLATE  = register("helio_chestplate",  new CustomArmorItem("helio", "helio_body",  ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41935, cosmeticProperties(class_1738.class_8051.field_41935)));
    public static final class_1792 HELIO_LEGGINGS    = register("helio_leggings",    new CustomArmorItem("helio", "helio_legs",  ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41936, cosmeticProperties(class_1738.class_8051.field_41936), false));
    public static final class_1792 HELIO_BOOTS       = register("helio_boots",       new CustomArmorItem("helio", "helio_boots", ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41937, cosmeticProperties(class_1738.class_8051.field_41937), false));

    // ── Entrenador ── (cosmetic, CUSTOM_ARMOR)
    public static final class_1792 ENTRENADOR_HELMET     = register("entrenador_helmet",     new CustomArmorItem("entrenador", "entrenador_head", ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41934, cosmeticProperties(class_1738.class_8051.field_41934), false));
    /**
     * The Entrenador set is the last cosmetic set and uses the same single-false form as Riley.
     * All sixteen cosmetic pieces share CUSTOM_ARMOR and the factor 33 durability.
     */
    public static final class_1792 ENTRENADOR_CHESTPLATE = register("entrenador_chestplate", new CustomArmorItem("entrenador", "entrenador_body", ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41935, cosmeticProperties(class_1738.class_8051.field_41935), false));
    public static final class_1792 ENTRENADOR_LEGGINGS   = register("entrenador_leggings",   new CustomArmorItem("entrenador", "entrenador_legs", ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41936, cosmeticProperties(class_1738.class_8051.field_41936), false));
    public static final class_1792 ENTRENADOR_BOOTS      = register("entrenador_boots",      new CustomArmorItem("entrenador", "entrenador_boots", ModArmorMaterials.CUSTOM_ARMOR, class_1738.class_8051.field_41937, cosmeticProperties(class_1738.class_8051.field_41937), false));

    // =========================================================================
    // Registration helper
    // =========================================================================

    private static class_1792 register(String id, class_1792 item) {
        // Builds the identifier from the fixed namespace velriro-client and the given path, then
        // passes it and the item to class_2378.method_10230 with class_7923.field_41178. It
        // returns whatever that call returns, and each field stores that value. The id comes only
        // from the first argument here, not from the strings given to CustomArmorItem. That is why
        // the tier sets can reuse the named sets' look strings while every path in this class
        // stays distinct.
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("velriro-client", id), item);
    }

    /**
     * If no field has been read yet, calling init first forces class initialization, so every
     * register call in the class has run before the listener is added. Each call registers one
     * more listener on the event, and every registered listener runs when the group's entries are
     * built.
     */
    public static void init() {
        // The lambda does nothing until the event for class_7706.field_40202 fires. It only reads
        // the static fields at that point, so the tier fields declared after this method are
        // already set.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            // Rayquaza
            entries.method_45421(RAYQUAZA_HELMET);
            // Items are passed one at a time in a fixed sequence: the nine named sets first, each
            // in helmet, chestplate, leggings, boots order, then the five tiers. A field that is
            // registered but not listed here is not added by this listener, so a new item needs
            // both a field and a line here.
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
            // Riley
            entries.method_45421(RILEY_HELMET);
            entries.method_45421(RILEY_CHESTPLATE);
            entries.method_45421(RILEY_LEGGINGS);
            entries.method_45421(RILEY_BOOTS);
            // Steven
            entries.method_45421(STEVEN_HELMET);
            entries.method_45421(STEVEN_CHESTPLATE);
            entries.method_45421(STEVEN_LEGGINGS);
            entries.method_45421(STEVEN_BOOTS);
            // Helio
            entries.method_45421(HELIO_HELMET);
            entries.method_45421(HELIO_CHESTPLATE);
            entries.method_45421(HELIO_LEGGINGS);
            entries.method_45421(HELIO_BOOTS);
            // Entrenador
            entries.method_45421(ENTRENADOR_HELMET);
            entries.method_45421(ENTRENADOR_CHESTPLATE);
            entries.method_45421(ENTRENADOR_LEGGINGS);
            entries.method_45421(ENTRENADOR_BOOTS);

            // -----------------------------------------------------------------
            // Tier 1 – PvP rating 2  (diamond factor, EEVEE_ARMOR)
            // -----------------------------------------------------------------
            entries.method_45421(TIER1_HELMET);
            // The tiers are listed in tier number order, not by their ratings of 2, 10, 3, 8 and
            // 9. The listing order is therefore unrelated to durability.
            entries.method_45421(TIER1_CHESTPLATE);
            entries.method_45421(TIER1_LEGGINGS);
            entries.method_45421(TIER1_BOOTS);

            // -----------------------------------------------------------------
            // Tier 2 – PvP rating 10  (diamond factor, GRENINJA_ARMOR)
            // -----------------------------------------------------------------
            entries.method_45421(TIER2_HELMET);
            entries.method_45421(TIER2_CHESTPLATE);
            entries.method_45421(TIER2_LEGGINGS);
            entries.method_45421(TIER2_BOOTS);

            // -----------------------------------------------------------------
            // Tier 3 – PvP rating 3  (netherite factor, MEWTWO_ARMOR)
            // -----------------------------------------------------------------
            entries.method_45421(TIER3_HELMET);
            entries.method_45421(TIER3_CHESTPLATE);
            entries.method_45421(TIER3_LEGGINGS);
            entries.method_45421(TIER3_BOOTS);

            // -----------------------------------------------------------------
            // Tier 4 – PvP rating 8  (netherite factor, RAYQUAZA_ARMOR)
            // -----------------------------------------------------------------
            entries.method_45421(TIER4_HELMET);
            entries.method_45421(TIER4_CHESTPLATE);
            entries.method_45421(TIER4_LEGGINGS);
            entries.method_45421(TIER4_BOOTS);

            // -----------------------------------------------------------------
            // Tier 5 – PvP rating 9   (netherite factor, DARKRAI_ARMOR)
            // -----------------------------------------------------------------
            entries.method_45421(TIER5_HELMET);
            entries.method_45421(TIER5_CHESTPLATE);
            entries.method_45421(TIER5_LEGGINGS);
            entries.method_45421(TIER5_BOOTS);
        });
    }

    // =========================================================================
    // General PVP Kit Tiers
    // =========================================================================

    // ── Tier 1 – diamond factor  (Eevee look) ──
    public static final class_1792 TIER1_HELMET     = register("tier1_helmet",      new CustomArmorItem("eevee", "eevee_head",  ModArmorMaterials.EEVEE_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, DIAMOND_FACTOR,   2)));
    /**
     * The Tier 1 pieces share the look strings, material, factor and rating of the Eevee set, so
     * each gets the same durability as its Eevee counterpart, for example round(base × 1.0222).
     * Only the id and the constructor form differ.
     */
    public static final class_1792 TIER1_CHESTPLATE = register("tier1_chestplate",  new CustomArmorItem("eevee", "eevee_body",  ModArmorMaterials.EEVEE_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, DIAMOND_FACTOR,   2)));
    public static final class_1792 TIER1_LEGGINGS   = register("tier1_leggings",    new CustomArmorItem("eevee", "eevee_legs",  ModArmorMaterials.EEVEE_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, DIAMOND_FACTOR,   2)));
    public static final class_1792 TIER1_BOOTS      = register("tier1_boots",       new CustomArmorItem("eevee", "eevee_boots", ModArmorMaterials.EEVEE_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, DIAMOND_FACTOR,   2)));

    // ── Tier 2 – diamond factor  (Greninja look) ──
    public static final class_1792 TIER2_HELMET     = register("tier2_helmet",      new CustomArmorItem("greninja", "greninja_head", ModArmorMaterials.GRENINJA_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, DIAMOND_FACTOR,  10)));
    /**
     * The Tier 2 pieces mirror the Greninja set at rating 10, so they carry the full 20% bonus on
     * the diamond factor.
     */
    public static final class_1792 TIER2_CHESTPLATE = register("tier2_chestplate",  new CustomArmorItem("greninja", "greninja_body", ModArmorMaterials.GRENINJA_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, DIAMOND_FACTOR,  10)));
    public static final class_1792 TIER2_LEGGINGS   = register("tier2_leggings",    new CustomArmorItem("greninja", "greninja_legs", ModArmorMaterials.GRENINJA_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, DIAMOND_FACTOR,  10)));
    public static final class_1792 TIER2_BOOTS      = register("tier2_boots",       new CustomArmorItem("greninja", "greninja_boots", ModArmorMaterials.GRENINJA_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, DIAMOND_FACTOR,  10)));

    // ── Tier 3 – netherite factor  (Mewtwo look) ──
    public static final class_1792 TIER3_HELMET     = register("tier3_helmet",      new CustomArmorItem("mewtwo", "mewtwo_head", ModArmorMaterials.MEWTWO_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, NETHERITE_FACTOR, 3)));
    /**
     * The Tier 3 pieces mirror the Mewtwo set at rating 3, a multiplier of about 1.0444 on the
     * netherite factor.
     */
    public static final class_1792 TIER3_CHESTPLATE = register("tier3_chestplate",  new CustomArmorItem("mewtwo", "mewtwo_body", ModArmorMaterials.MEWTWO_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, NETHERITE_FACTOR, 3)));
    public static final class_1792 TIER3_LEGGINGS   = register("tier3_leggings",    new CustomArmorItem("mewtwo", "mewtwo_legs", ModArmorMaterials.MEWTWO_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, NETHERITE_FACTOR, 3)));
    public static final class_1792 TIER3_BOOTS      = register("tier3_boots",       new CustomArmorItem("mewtwo", "mewtwo_boots", ModArmorMaterials.MEWTWO_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, NETHERITE_FACTOR, 3)));

    // ── Tier 4 – netherite factor  (Rayquaza look) ──
    public static final class_1792 TIER4_HELMET     = register("tier4_helmet",      new CustomArmorItem("rayquaza", "rayquaza_head", ModArmorMaterials.RAYQUAZA_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, NETHERITE_FACTOR, 8)));
    /**
     * The Tier 4 pieces mirror the Rayquaza set at rating 8, a multiplier of about 1.1556 on the
     * netherite factor.
     */
    public static final class_1792 TIER4_CHESTPLATE = register("tier4_chestplate",  new CustomArmorItem("rayquaza", "rayquaza_body", ModArmorMaterials.RAYQUAZA_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, NETHERITE_FACTOR, 8)));
    public static final class_1792 TIER4_LEGGINGS   = register("tier4_leggings",    new CustomArmorItem("rayquaza", "rayquaza_legs", ModArmorMaterials.RAYQUAZA_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, NETHERITE_FACTOR, 8)));
    public static final class_1792 TIER4_BOOTS      = register("tier4_boots",       new CustomArmorItem("rayquaza", "rayquaza_boots", ModArmorMaterials.RAYQUAZA_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, NETHERITE_FACTOR, 8)));

    // ── Tier 5 – netherite factor  (Darkrai look) ──
    public static final class_1792 TIER5_HELMET     = register("tier5_helmet",      new CustomArmorItem("darkrai", "darkrai_head", ModArmorMaterials.DARKRAI_ARMOR, class_1738.class_8051.field_41934, kitProperties(class_1738.class_8051.field_41934, NETHERITE_FACTOR,  9)));
    /**
     * The Tier 5 pieces mirror the Darkrai set at rating 9. These are the last initializers in the
     * class, so they register after every other item.
     */
    public static final class_1792 TIER5_CHESTPLATE = register("tier5_chestplate",  new CustomArmorItem("darkrai", "darkrai_body", ModArmorMaterials.DARKRAI_ARMOR, class_1738.class_8051.field_41935, kitProperties(class_1738.class_8051.field_41935, NETHERITE_FACTOR,  9)));
    public static final class_1792 TIER5_LEGGINGS   = register("tier5_leggings",    new CustomArmorItem("darkrai", "darkrai_legs", ModArmorMaterials.DARKRAI_ARMOR, class_1738.class_8051.field_41936, kitProperties(class_1738.class_8051.field_41936, NETHERITE_FACTOR,  9)));
    public static final class_1792 TIER5_BOOTS      = register("tier5_boots",       new CustomArmorItem("darkrai", "darkrai_boots", ModArmorMaterials.DARKRAI_ARMOR, class_1738.class_8051.field_41937, kitProperties(class_1738.class_8051.field_41937, NETHERITE_FACTOR,  9)));
}
