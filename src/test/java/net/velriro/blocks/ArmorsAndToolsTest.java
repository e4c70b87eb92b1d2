/*
 * Checks kit armour and tools from three sides: what the host prints for a give (durability and
 * attribute modifiers), which items the creative-tab modify events add, and the model and texture
 * paths the GeckoLib item renderer resolves. The give tests take their stacks back with takeBack
 * so the shared player's inventory carries nothing into other tests. With no model files at hand,
 * each render call is expected to throw, and the resolved paths are read afterwards.
 */
package net.velriro.blocks;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_4587;
import net.minecraft.class_7706;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.velriro.TestHost;
import net.velriro.main.armors.item.CustomArmorItem;
import net.velriro.main.armors.item.ModArmorItems;
import net.velriro.main.tools.item.ModKitTools;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.GeckoLibException;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.renderer.GeoItemRenderer;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Kit armour and tools: given with their stats, listed in their creative tabs, drawn with the kit skin. */
class ArmorsAndToolsTest {

    @Test
    void giveReportsTheStatsOfKitArmourAndTools() {
        List<String> out = TestHost.run("give velriro-client:rayquaza_helmet", "give velriro-client:tier1_sword",
                "give velriro-client:darkrai_bow");
        // Rayquaza (rating 8): 3 * 1.156 de defensa, 11 * 37 * 1.156 de durabilidad.
        assertTrue(out.contains("[host]   durability 470, AttributeModifiers{minecraft:generic.armor=3.0,"
                + " minecraft:generic.armor_toughness=2.3111112}"), out.toString());
        // Only the start of the line is fixed, so the attack damage is checked to four decimals
        // and the rest of the modifiers are not checked at all.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[host]   durability 1596, AttributeModifiers{"
                + "minecraft:generic.attack_damage=6.1555")), out.toString());
        // The bow prints no attribute modifiers, only its durability.
        assertTrue(out.contains("[host]   durability 452, AttributeModifiers{}"), out.toString());
        List<class_1799> main = TestHost.get().player().method_31548().field_7547;
        assertTrue(main.stream().anyMatch(s -> s.method_31574(ModArmorItems.RAYQUAZA_HELMET) && s.method_7914() == 1));
        takeBack(ModArmorItems.RAYQUAZA_HELMET, ModKitTools.TIER1_SWORD, ModKitTools.DARKRAI_BOW);
    }

    @Test
    void ratingScalesDefenceAndDurabilityUpToTwentyPercentOverTheCosmeticBase() {
        List<String> out = TestHost.run("give velriro-client:riley_chestplate", "give velriro-client:greninja_chestplate");
        // The second chestplate's durability and toughness are 1.2 times the first's: 528 * 1.2 =
        // 633.6, printed as 634, and 2.0 * 1.2 = 2.4.
        assertTrue(out.contains("[host]   durability 528, AttributeModifiers{minecraft:generic.armor=8.0,"
                + " minecraft:generic.armor_toughness=2.0, minecraft:generic.knockback_resistance=0.1}"), out.toString());
        assertTrue(out.contains("[host]   durability 634, AttributeModifiers{minecraft:generic.armor=10.0,"
                + " minecraft:generic.armor_toughness=2.4}"), out.toString());
        takeBack(ModArmorItems.RILEY_CHESTPLATE, ModArmorItems.GRENINJA_CHESTPLATE);
    }

    @Test
    void creativeTabsListEveryPieceAndTool() {
        Set<class_1792> combat = entries(class_7706.field_40202);
        Set<class_1792> tools = entries(class_7706.field_41060);
        assertTrue(combat.containsAll(List.of(ModArmorItems.ENTRENADOR_BOOTS, ModArmorItems.TIER5_HELMET,
                ModKitTools.EEVEE_SWORD, ModKitTools.TIER5_BOW)), combat.toString());
        assertTrue(tools.containsAll(List.of(ModKitTools.DARKRAI_HOE, ModKitTools.TIER1_PICKAXE)), tools.toString());
        // Exactly 56 CustomArmorItem entries are expected in the combat tab, so this count must
        // change whenever armour pieces are added or removed.
        assertEquals(56, combat.stream().filter(i -> i instanceof CustomArmorItem).count());
    }

    @Test
    void theClientRendererDrawsTheKitSkinNamedOnTheStack() {
        CustomArmorItem helmet = (CustomArmorItem) ModArmorItems.RAYQUAZA_HELMET;
        GeoRenderProvider[] provider = new GeoRenderProvider[1];
        // createGeoRenderer hands its provider to the consumer, and the one-element array lets the
        // lambda store it.
        helmet.createGeoRenderer(p -> provider[0] = p);
        @SuppressWarnings("unchecked")
        GeoItemRenderer<CustomArmorItem> renderer = (GeoItemRenderer<CustomArmorItem>) provider[0].getGeoItemRenderer();

        class_1799 plain = new class_1799(helmet);
        // Sin arte en el proyecto: GeckoLib no encuentra el modelo, pero la ruta resuelta ya es la de la pieza.
        assertThrows(GeckoLibException.class, () -> renderer.method_3166(plain, null, new class_4587(), null, 0, 0));
        assertEquals("velriro-client:geo/rayquaza/rayquaza_head.geo.json",
                renderer.getGeoModel().getModelResource(helmet).toString());

        class_1799 skinned = new class_1799(helmet);
        // The kit skin is read from the stack's custom data component under velriro_kit_skin. With
        // pikachu set, both model and texture move to the kits/pikachu folder, and head becomes
        // the part name.
        class_2487 tag = new class_2487();
        tag.method_10582("velriro_kit_skin", "pikachu");
        skinned.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        assertThrows(GeckoLibException.class, () -> renderer.method_3166(skinned, null, new class_4587(), null, 0, 0));
        // getModelResource takes the item, not the stack, yet returns a different path after each
        // render. The path therefore depends on the last rendered stack, and each check has to
        // follow its render call.
        assertEquals("velriro-client:geo/kits/pikachu/head.geo.json",
                renderer.getGeoModel().getModelResource(helmet).toString());
        assertEquals("velriro-client:textures/armor/kits/pikachu/head.png",
                renderer.getGeoModel().getTextureResource(helmet).toString());
    }

    /**
     * Replaces every main-inventory slot holding one of the given items with the empty stack. Any
     * slot whose item is not listed is left alone.
     */
    private static void takeBack(class_1792... items) {
        List<class_1799> main = TestHost.get().player().method_31548().field_7547;
        for (int i = 0; i < main.size(); i++) {
            if (List.of(items).contains(main.get(i).method_7909())) main.set(i, class_1799.field_8037);
        }
    }

    /**
     * A fresh FabricItemGroupEntries collects only what the registered listeners add for the tab.
     * The set then drops duplicate items.
     */
    private static Set<class_1792> entries(net.minecraft.class_5321<net.minecraft.class_1761> tab) {
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        ItemGroupEvents.modifyEntriesEvent(tab).invoker().modifyEntries(entries);
        return entries.getDisplayStacks().stream().map(class_1799::method_7909).collect(Collectors.toSet());
    }
}
