/*
 * Creates and registers thirty items under the velriro-client namespace: a sword, pickaxe, axe,
 * shovel, hoe and bow for each of five kit sets. Each item's stats come from a ModToolTiers tier
 * or bow use count. Registration runs while the class initializes: each public static final field
 * calls a type helper, which builds the item and passes it to register. Two static blocks then
 * copy those fields into COMBAT_ITEMS and TOOL_ITEMS. Calling init loads the class if needed, so
 * registration is done by then, and it hooks listeners that append both arrays to two existing
 * item groups.
 */
package net.velriro.main.tools.item;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1743;
import net.minecraft.class_1753;
import net.minecraft.class_1766;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1810;
import net.minecraft.class_1821;
import net.minecraft.class_1829;
import net.minecraft.class_1832;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class ModKitTools {

    // Atributos base de cada tipo de item (daño y velocidad de ataque);
    // la durabilidad y el bonus de daño los pone el tier.
    private static final float PICKAXE_DAMAGE = 4f;
    private static final float PICKAXE_SPEED = -2.8f;

    /**
     * Mining tiers carry an attack damage bonus of 0.0. That makes these constants the whole
     * per-item damage input, so an Eevee axe and a Darkrai axe get the same attack inputs and
     * differ only in uses and mining speed.
     */
    private static final float AXE_DAMAGE = 8f;
    private static final float AXE_SPEED = -3.0f;

    private static final float SHOVEL_DAMAGE = 4.5f;
    private static final float SHOVEL_SPEED = -3.0f;

    /**
     * The hoe passes 0 for both damage and speed, so its attack modifiers rest on tier values
     * alone, and a mining tier's bonus is 0.0 too.
     */
    private static final float HOE_DAMAGE = 0f;
    private static final float HOE_SPEED = 0f;

    /**
     * Swords have no damage constant here: sword passes 0, so all their damage comes from the
     * combat tier's attack bonus.
     */
    private static final float SWORD_SPEED = -2.4f;

    private ModKitTools() {
    }

    /**
     * Sword damage scales with the combat rating. ModToolTiers.combat sets the bonus to 7 × factor
     * − 1, so Eevee at rating 2 (factor ≈ 1.0222) gets about 6.16, and Greninja at rating 10
     * (factor 1.2) gets 7.4.
     */
    private static class_1792 sword(String name, class_1832 tier) {
        return register(name, new class_1829(tier,
                new class_1792.class_1793().method_57348(
                        class_1829.method_57394(tier, 0, SWORD_SPEED))));
    }

    /**
     * Tools take the mining tier's scaled uses and speed. Eevee mining at rating 10 has factor
     * 1.2, giving 8.0 × 1.2 = 9.6 speed and round(1561 × 1.2) = 1873 uses.
     */
    private static class_1792 pickaxe(String name, class_1832 tier) {
        return register(name, new class_1810(tier,
                new class_1792.class_1793().method_57348(
                        class_1766.method_57346(tier, PICKAXE_DAMAGE, PICKAXE_SPEED))));
    }

    private static class_1792 axe(String name, class_1832 tier) {
        return register(name, new class_1743(tier,
                new class_1792.class_1793().method_57348(
                        class_1766.method_57346(tier, AXE_DAMAGE, AXE_SPEED))));
    }

    private static class_1792 shovel(String name, class_1832 tier) {
        return register(name, new class_1821(tier,
                new class_1792.class_1793().method_57348(
                        class_1766.method_57346(tier, SHOVEL_DAMAGE, SHOVEL_SPEED))));
    }

    private static class_1792 hoe(String name, class_1832 tier) {
        return register(name, new class_1794(tier,
                new class_1792.class_1793().method_57348(
                        class_1766.method_57346(tier, HOE_DAMAGE, HOE_SPEED))));
    }

    // Arco vanilla con durabilidad propia.
    private static class_1792 bow(String name, int uses) {
        // Bows get no tier; their durability is set straight from the use count. Rating 2 gives
        // round(384 × 1.0222) = 393, and rating 10 gives round(384 × 1.2) = 461.
        return register(name, new class_1753(
                new class_1792.class_1793().method_7895(uses)));
    }

    /**
     * Ids are velriro-client:name in registry field_41178, so names must stay distinct across all
     * thirty fields. The fields and tab arrays hold whatever method_10230 returns.
     */
    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("velriro-client", name), item);
    }

    // Items del tab de combate (espadas + arcos); se llena en el bloque static final.
    private static final class_1792[] COMBAT_ITEMS = new class_1792[10];
    // Items del tab de herramientas (pico/hacha/pala/azada), en el orden de registro.
    private static final class_1792[] TOOL_ITEMS = new class_1792[20];

    // ── Eevee: pico/hacha/pala/azada 10, espada/bow 2 ─────────────────────
    public static final class_1792 EEVEE_SWORD = sword("eevee_sword", ModToolTiers.EEVEE_COMBAT);
    /**
     * Each set pairs a mining tier for its four tools with a combat tier, rated separately, for
     * its sword. Eevee's 10 and 2 give strong tools and a sword close to the base.
     */
    public static final class_1792 EEVEE_PICKAXE = pickaxe("eevee_pickaxe", ModToolTiers.EEVEE_MINING);
    public static final class_1792 EEVEE_AXE = axe("eevee_axe", ModToolTiers.EEVEE_MINING);
    public static final class_1792 EEVEE_SHOVEL = shovel("eevee_shovel", ModToolTiers.EEVEE_MINING);
    public static final class_1792 EEVEE_HOE = hoe("eevee_hoe", ModToolTiers.EEVEE_MINING);
    public static final class_1792 EEVEE_BOW = bow("eevee_bow", ModToolTiers.EEVEE_BOW_USES);

    // ── Greninja: pico/hacha/pala/azada 3, espada/bow 10 ──────────────────
    public static final class_1792 GRENINJA_SWORD = sword("greninja_sword", ModToolTiers.GRENINJA_COMBAT);
    /**
     * Greninja inverts Eevee. Mining rating 3 gives factor ≈ 1.0444 and round(1561 × 1.0444) =
     * 1630 uses, while combat rating 10 gets the full 20% bonus.
     */
    public static final class_1792 GRENINJA_PICKAXE = pickaxe("greninja_pickaxe", ModToolTiers.GRENINJA_MINING);
    public static final class_1792 GRENINJA_AXE = axe("greninja_axe", ModToolTiers.GRENINJA_MINING);
    public static final class_1792 GRENINJA_SHOVEL = shovel("greninja_shovel", ModToolTiers.GRENINJA_MINING);
    public static final class_1792 GRENINJA_HOE = hoe("greninja_hoe", ModToolTiers.GRENINJA_MINING);
    public static final class_1792 GRENINJA_BOW = bow("greninja_bow", ModToolTiers.GRENINJA_BOW_USES);

    // ── Mewtwo: pico/hacha/pala/azada 2, espada/bow 3 ─────────────────────
    public static final class_1792 MEWTWO_SWORD = sword("mewtwo_sword", ModToolTiers.MEWTWO_COMBAT);
    /**
     * Mewtwo, Rayquaza and Darkrai scale from the base 2031 instead of 1561. Mewtwo mining at
     * rating 2 gets round(2031 × 1.0222) = 2076 uses.
     */
    public static final class_1792 MEWTWO_PICKAXE = pickaxe("mewtwo_pickaxe", ModToolTiers.MEWTWO_MINING);
    public static final class_1792 MEWTWO_AXE = axe("mewtwo_axe", ModToolTiers.MEWTWO_MINING);
    public static final class_1792 MEWTWO_SHOVEL = shovel("mewtwo_shovel", ModToolTiers.MEWTWO_MINING);
    public static final class_1792 MEWTWO_HOE = hoe("mewtwo_hoe", ModToolTiers.MEWTWO_MINING);
    public static final class_1792 MEWTWO_BOW = bow("mewtwo_bow", ModToolTiers.MEWTWO_BOW_USES);

    // ── Rayquaza: pico/hacha/pala/azada 8, espada/bow 8 ───────────────────
    public static final class_1792 RAYQUAZA_SWORD = sword("rayquaza_sword", ModToolTiers.RAYQUAZA_COMBAT);
    public static final class_1792 RAYQUAZA_PICKAXE = pickaxe("rayquaza_pickaxe", ModToolTiers.RAYQUAZA_MINING);
    public static final class_1792 RAYQUAZA_AXE = axe("rayquaza_axe", ModToolTiers.RAYQUAZA_MINING);
    public static final class_1792 RAYQUAZA_SHOVEL = shovel("rayquaza_shovel", ModToolTiers.RAYQUAZA_MINING);
    public static final class_1792 RAYQUAZA_HOE = hoe("rayquaza_hoe", ModToolTiers.RAYQUAZA_MINING);
    public static final class_1792 RAYQUAZA_BOW = bow("rayquaza_bow", ModToolTiers.RAYQUAZA_BOW_USES);

    // ── Darkrai: pico/hacha/pala/azada 9, espada/bow 9 ────────────────────
    public static final class_1792 DARKRAI_SWORD = sword("darkrai_sword", ModToolTiers.DARKRAI_COMBAT);
    /**
     * Darkrai mining at rating 9 has factor ≈ 1.1778, giving 2392 uses and about 9.42 mining
     * speed.
     */
    public static final class_1792 DARKRAI_PICKAXE = pickaxe("darkrai_pickaxe", ModToolTiers.DARKRAI_MINING);
    public static final class_1792 DARKRAI_AXE = axe("darkrai_axe", ModToolTiers.DARKRAI_MINING);
    public static final class_1792 DARKRAI_SHOVEL = shovel("darkrai_shovel", ModToolTiers.DARKRAI_MINING);
    public static final class_1792 DARKRAI_HOE = hoe("darkrai_hoe", ModToolTiers.DARKRAI_MINING);
    public static final class_1792 DARKRAI_BOW = bow("darkrai_bow", ModToolTiers.DARKRAI_BOW_USES);

    static {
        // ── Tab de combate: 5 espadas + 5 arcos ───────────────────────────
        COMBAT_ITEMS[0] = EEVEE_SWORD;
        // This block must stay below the item fields, because static initializers run in text
        // order and placing it above them would store nulls. The array has exactly ten slots, so
        // adding a set needs a larger array, or the write throws ArrayIndexOutOfBoundsException.
        COMBAT_ITEMS[1] = EEVEE_BOW;
        COMBAT_ITEMS[2] = GRENINJA_SWORD;
        COMBAT_ITEMS[3] = GRENINJA_BOW;
        COMBAT_ITEMS[4] = MEWTWO_SWORD;
        COMBAT_ITEMS[5] = MEWTWO_BOW;
        COMBAT_ITEMS[6] = RAYQUAZA_SWORD;
        COMBAT_ITEMS[7] = RAYQUAZA_BOW;
        COMBAT_ITEMS[8] = DARKRAI_SWORD;
        COMBAT_ITEMS[9] = DARKRAI_BOW;
    }

    static {
        // ── Tab de herramientas: 5 juegos x {pico, hacha, pala, azada} ────
        TOOL_ITEMS[0] = EEVEE_PICKAXE;
        // The same ordering rule applies here. The twenty slots hold four per set in pickaxe, axe,
        // shovel, hoe order, which is the order they are appended.
        TOOL_ITEMS[1] = EEVEE_AXE;
        TOOL_ITEMS[2] = EEVEE_SHOVEL;
        TOOL_ITEMS[3] = EEVEE_HOE;
        TOOL_ITEMS[4] = GRENINJA_PICKAXE;
        TOOL_ITEMS[5] = GRENINJA_AXE;
        TOOL_ITEMS[6] = GRENINJA_SHOVEL;
        TOOL_ITEMS[7] = GRENINJA_HOE;
        TOOL_ITEMS[8] = MEWTWO_PICKAXE;
        TOOL_ITEMS[9] = MEWTWO_AXE;
        TOOL_ITEMS[10] = MEWTWO_SHOVEL;
        TOOL_ITEMS[11] = MEWTWO_HOE;
        TOOL_ITEMS[12] = RAYQUAZA_PICKAXE;
        TOOL_ITEMS[13] = RAYQUAZA_AXE;
        TOOL_ITEMS[14] = RAYQUAZA_SHOVEL;
        TOOL_ITEMS[15] = RAYQUAZA_HOE;
        TOOL_ITEMS[16] = DARKRAI_PICKAXE;
        TOOL_ITEMS[17] = DARKRAI_AXE;
        TOOL_ITEMS[18] = DARKRAI_SHOVEL;
        TOOL_ITEMS[19] = DARKRAI_HOE;
    }

    // Inyecta los items en sus tabs vanilla existentes (combate / herramientas),
    // sin crear tabs nuevas.
    public static void init() {
        // The lambdas read the arrays only when the group's entries are built, and by the time
        // init can run, the static blocks have already filled them.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            for (class_1792 item : COMBAT_ITEMS) {
                entries.method_45421(item);
            }
        });

        // Tool items go to group field_41060 in TOOL_ITEMS order.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            for (class_1792 item : TOOL_ITEMS) {
                entries.method_45421(item);
            }
        });
    }
}
