/*
 * Builds and registers thirty kit items, six per icon. Swords and the four mining tools pair a
 * ModToolTiers tier with fixed damage and speed offsets, while bows take only a durability. Every
 * item is registered by the static field initializers when the class loads, top to bottom. init()
 * then attaches two creative-tab listeners that append the prebuilt arrays, and the array order is
 * the order shown in each tab.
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

/**
 * Ítems de herramientas del kit, por ícono: para cada ícono se registran seis
 * ítems ({@code <ícono>_sword, _pickaxe, _axe, _shovel, _hoe, _bow}) con los
 * tiers de {@link ModToolTiers}.
 *
 * <p>Las espadas y los arcos se agregan a la pestaña de combate; picos,
 * hachas, palas y azadas a la pestaña de herramientas.
 */
public final class ModKitTools {

    /**
     * These damage and speed offsets are handed to the attribute builder together with the tier.
     * Of the tiers used, only the combat tiers carry a damage bonus, 7 * factor - 1, so the
     * pickaxe, axe and shovel offsets vary by tool but not by icon.
     */
    private static final float PICKAXE_DAMAGE = 4.0F;
    private static final float PICKAXE_SPEED = -2.8F;
    private static final float AXE_DAMAGE = 8.0F;
    private static final float AXE_SPEED = -3.0F;
    private static final float SHOVEL_DAMAGE = 4.5F;
    private static final float SHOVEL_SPEED = -3.0F;
    /**
     * The hoe passes zero for both offsets, so it adds no offset of its own.
     */
    private static final float HOE_DAMAGE = 0.0F;
    private static final float HOE_SPEED = 0.0F;
    private static final float SWORD_SPEED = -2.4F;

    /**
     * Swords use their own attribute builder and pass 0 as base damage, so only the combat tier
     * varies their damage. For example, GRENINJA_COMBAT at rating 10 has factor 1.2 and a bonus of
     * 7 * 1.2 - 1 = 7.4.
     */
    private static class_1792 sword(String id, class_1832 tier) {
        return register(id, new class_1829(tier, new class_1792.class_1793()
                .method_57348(class_1829.method_57394(tier, 0, SWORD_SPEED))));
    }

    private static class_1792 pickaxe(String id, class_1832 tier) {
        return register(id, new class_1810(tier, new class_1792.class_1793()
                .method_57348(class_1766.method_57346(tier, PICKAXE_DAMAGE, PICKAXE_SPEED))));
    }

    private static class_1792 axe(String id, class_1832 tier) {
        return register(id, new class_1743(tier, new class_1792.class_1793()
                .method_57348(class_1766.method_57346(tier, AXE_DAMAGE, AXE_SPEED))));
    }

    private static class_1792 shovel(String id, class_1832 tier) {
        return register(id, new class_1821(tier, new class_1792.class_1793()
                .method_57348(class_1766.method_57346(tier, SHOVEL_DAMAGE, SHOVEL_SPEED))));
    }

    private static class_1792 hoe(String id, class_1832 tier) {
        return register(id, new class_1794(tier, new class_1792.class_1793()
                .method_57348(class_1766.method_57346(tier, HOE_DAMAGE, HOE_SPEED))));
    }

    /**
     * Bows take no tier; the durability is set directly. For example, GRENINJA_BOW_USES is
     * round(384 * 1.2) = 461, and EEVEE_BOW_USES at rating 2 is round(384 * 1.0222) = 393.
     */
    private static class_1792 bow(String id, int durability) {
        return register(id, new class_1753(new class_1792.class_1793().method_7895(durability)));
    }

    /**
     * ModItems uses the same velriro-client namespace, so ids must stay distinct across both
     * classes.
     */
    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(
                class_7923.field_41178,
                class_2960.method_60655("velriro-client", id),
                item);
    }

    /**
     * Each icon's four mining tools share one mining tier, and its sword uses the combat tier. For
     * example, EEVEE_MINING at rating 10 gives round(1561 * 1.2) = 1873 uses and a speed of 8 *
     * 1.2 = 9.6.
     */
    public static final class_1792 EEVEE_SWORD = sword("eevee_sword", ModToolTiers.EEVEE_COMBAT);
    public static final class_1792 EEVEE_PICKAXE = pickaxe("eevee_pickaxe", ModToolTiers.EEVEE_MINING);
    public static final class_1792 EEVEE_AXE = axe("eevee_axe", ModToolTiers.EEVEE_MINING);
    public static final class_1792 EEVEE_SHOVEL = shovel("eevee_shovel", ModToolTiers.EEVEE_MINING);
    public static final class_1792 EEVEE_HOE = hoe("eevee_hoe", ModToolTiers.EEVEE_MINING);
    public static final class_1792 EEVEE_BOW = bow("eevee_bow", ModToolTiers.EEVEE_BOW_USES);
    public static final class_1792 GRENINJA_SWORD = sword("greninja_sword", ModToolTiers.GRENINJA_COMBAT);
    public static final class_1792 GRENINJA_PICKAXE = pickaxe("greninja_pickaxe", ModToolTiers.GRENINJA_MINING);
    public static final class_1792 GRENINJA_AXE = axe("greninja_axe", ModToolTiers.GRENINJA_MINING);
    public static final class_1792 GRENINJA_SHOVEL = shovel("greninja_shovel", ModToolTiers.GRENINJA_MINING);
    public static final class_1792 GRENINJA_HOE = hoe("greninja_hoe", ModToolTiers.GRENINJA_MINING);
    public static final class_1792 GRENINJA_BOW = bow("greninja_bow", ModToolTiers.GRENINJA_BOW_USES);
    public static final class_1792 MEWTWO_SWORD = sword("mewtwo_sword", ModToolTiers.MEWTWO_COMBAT);
    public static final class_1792 MEWTWO_PICKAXE = pickaxe("mewtwo_pickaxe", ModToolTiers.MEWTWO_MINING);
    public static final class_1792 MEWTWO_AXE = axe("mewtwo_axe", ModToolTiers.MEWTWO_MINING);
    public static final class_1792 MEWTWO_SHOVEL = shovel("mewtwo_shovel", ModToolTiers.MEWTWO_MINING);
    public static final class_1792 MEWTWO_HOE = hoe("mewtwo_hoe", ModToolTiers.MEWTWO_MINING);
    public static final class_1792 MEWTWO_BOW = bow("mewtwo_bow", ModToolTiers.MEWTWO_BOW_USES);
    /**
     * At rating 8 the factor is 1 + 7/9 * 0.2 ≈ 1.1556. RAYQUAZA_COMBAT therefore gets round(2031
     * * 1.1556) = 2347 uses and a damage bonus of about 7.09.
     */
    public static final class_1792 RAYQUAZA_SWORD = sword("rayquaza_sword", ModToolTiers.RAYQUAZA_COMBAT);
    public static final class_1792 RAYQUAZA_PICKAXE = pickaxe("rayquaza_pickaxe", ModToolTiers.RAYQUAZA_MINING);
    public static final class_1792 RAYQUAZA_AXE = axe("rayquaza_axe", ModToolTiers.RAYQUAZA_MINING);
    public static final class_1792 RAYQUAZA_SHOVEL = shovel("rayquaza_shovel", ModToolTiers.RAYQUAZA_MINING);
    public static final class_1792 RAYQUAZA_HOE = hoe("rayquaza_hoe", ModToolTiers.RAYQUAZA_MINING);
    public static final class_1792 RAYQUAZA_BOW = bow("rayquaza_bow", ModToolTiers.RAYQUAZA_BOW_USES);
    public static final class_1792 DARKRAI_SWORD = sword("darkrai_sword", ModToolTiers.DARKRAI_COMBAT);
    public static final class_1792 DARKRAI_PICKAXE = pickaxe("darkrai_pickaxe", ModToolTiers.DARKRAI_MINING);
    public static final class_1792 DARKRAI_AXE = axe("darkrai_axe", ModToolTiers.DARKRAI_MINING);
    public static final class_1792 DARKRAI_SHOVEL = shovel("darkrai_shovel", ModToolTiers.DARKRAI_MINING);
    public static final class_1792 DARKRAI_HOE = hoe("darkrai_hoe", ModToolTiers.DARKRAI_MINING);
    /**
     * These fields must stay above COMBAT_ITEMS and TOOL_ITEMS. Static initializers run in textual
     * order, so an array placed earlier would capture null entries.
     */
    public static final class_1792 DARKRAI_BOW = bow("darkrai_bow", ModToolTiers.DARKRAI_BOW_USES);

    /** Orden de las espadas y los arcos en la pestaña de combate. */
    private static final class_1792[] COMBAT_ITEMS = {
        EEVEE_SWORD, EEVEE_BOW,
        GRENINJA_SWORD, GRENINJA_BOW,
        MEWTWO_SWORD, MEWTWO_BOW,
        RAYQUAZA_SWORD, RAYQUAZA_BOW,
        DARKRAI_SWORD, DARKRAI_BOW
    };

    /** Orden de picos, hachas, palas y azadas en la pestaña de herramientas. */
    private static final class_1792[] TOOL_ITEMS = {
        EEVEE_PICKAXE, EEVEE_AXE, EEVEE_SHOVEL, EEVEE_HOE,
        GRENINJA_PICKAXE, GRENINJA_AXE, GRENINJA_SHOVEL, GRENINJA_HOE,
        MEWTWO_PICKAXE, MEWTWO_AXE, MEWTWO_SHOVEL, MEWTWO_HOE,
        RAYQUAZA_PICKAXE, RAYQUAZA_AXE, RAYQUAZA_SHOVEL, RAYQUAZA_HOE,
        DARKRAI_PICKAXE, DARKRAI_AXE, DARKRAI_SHOVEL, DARKRAI_HOE
    };

    private ModKitTools() {
    }

    /**
     * init() should run only once; each call registers another pair of listeners. Each listener
     * adds its array in order, so reordering an array reorders that tab.
     */
    public static void init() {
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            for (class_1792 item : COMBAT_ITEMS) {
                entries.method_45421(item);
            }
        });
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            for (class_1792 item : TOOL_ITEMS) {
                entries.method_45421(item);
            }
        });
    }
}
