/*
 * Tests the capsule on the shared host. Placing its core fills a 3x4x3 box with dummies that lead
 * back to it, and the armour and colour are set directly or with /data merge. The client copy
 * receives the price, and breaking any dummy clears the box. The static kitPageOpener and
 * priceLookup hooks are swapped for recorders and restored in finally. The skins.json test
 * rewrites the file and puts the original text back.
 */
package net.velriro.blocks;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.velriro.TestHost;
import net.velriro.main.blocks.capsule.CapsulaSkinsConfig;
import net.velriro.main.blocks.capsule.CapsuleArmorRegistry;
import net.velriro.main.blocks.capsule.CapsuleBlockEntity;
import net.velriro.main.blocks.capsule.CapsuleDummyBlock;
import net.velriro.main.blocks.capsule.CapsuleModule;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The capsule: its 3x4x3 volume, its armour, colour and price for the client, the kit page (set with /data merge,
 * priced and opened by the PokePad's kits), and skins.json.
 */
class CapsuleTest {

    @Test
    void aPlacedCapsuleFillsItsVolumeAndAClickOpensTheKitPageOfItsArmour() throws Exception {
        class_1937 world = TestHost.get().server().overworld();
        // Each test uses its own x (36, 52, 58), so capsules placed on the shared world stay
        // apart.
        class_2338 core = new class_2338(36, 100, -24);
        TestHost.run("place velriro-client:capsule 36 100 -24");
        CapsuleBlockEntity capsule = assertInstanceOf(CapsuleBlockEntity.class, world.method_8321(core));
        int dummies = 0;
        // x and z run from one below to one above the core and y from the core up three, giving 3
        // * 4 * 3 = 36 positions; the core excluded, that leaves 35 dummies.
        for (int x = 35; x <= 37; x++) {
            for (int y = 100; y <= 103; y++) {
                for (int z = -25; z <= -23; z++) {
                    class_2680 state = world.method_8320(new class_2338(x, y, z));
                    if (state.method_26204() instanceof CapsuleDummyBlock) {
                        // corePos works out the core from each dummy's state and position, so
                        // every dummy must resolve to this same core.
                        assertEquals(core, CapsuleDummyBlock.corePos(state, new class_2338(x, y, z)));
                        dummies++;
                    }
                }
            }
        }
        assertEquals(35, dummies);

        List<String> opened = new ArrayList<>();
        CapsuleModule.KitPageOpener kitsOpener = CapsuleModule.kitPageOpener;
        var kitsPrice = CapsuleBlockEntity.priceLookup;
        // The replacement opener records the player name and kit id instead of opening a page, and
        // the lookup prices only pikachu, at 1500.
        CapsuleModule.kitPageOpener = (player, kitId) -> opened.add(player.method_5477().getString() + " " + kitId);
        CapsuleBlockEntity.priceLookup = kitId -> kitId.equals("pikachu") ? 1500L : 0L;
        try {
            List<String> out = TestHost.run("use 37 103 -23");
            assertTrue(out.contains("[host] use 37 103 -23 -> field_5811"), "sin armadura no hay página: " + out);

            // The recorded calls show that armour id kits.pikachu becomes kit id pikachu, and that
            // a use on a dummy and a use on the core both open it.
            capsule.setArmorId("kits.pikachu");
            capsule.setColor("red");
            out = TestHost.run("use 37 103 -23", "use 36 100 -24");
            assertEquals(List.of("Steve pikachu", "Steve pikachu"), opened);
            assertTrue(out.contains("[host] use 37 103 -23 -> field_21466"), out.toString());

            // Lo que viaja al cliente (datos iniciales del chunk y paquete de actualización).
            class_2487 sent = capsule.method_16887(world.method_30349());
            assertEquals("kits.pikachu", sent.method_10558("ArmorId"));
            assertEquals("red", sent.method_10558("Color"));
            // This 1500 can only come from the replaced lookup for pikachu.
            assertEquals(1500L, sent.method_10537("Price"));
            assertTrue(CapsuleArmorRegistry.contains("kits.pikachu"));
        } finally {
            CapsuleModule.kitPageOpener = kitsOpener;
            CapsuleBlockEntity.priceLookup = kitsPrice;
        }

        // Romper un fantasma quita la cápsula entera.
        TestHost.run("break 35 102 -25");
        for (int x = 35; x <= 37; x++) {
            for (int y = 100; y <= 103; y++) {
                for (int z = -25; z <= -23; z++) {
                    assertTrue(world.method_8320(new class_2338(x, y, z)).method_26215(), x + " " + y + " " + z);
                }
            }
        }
    }

    @Test
    void dataMergeGivesACapsuleItsKitWhosePriceReachesTheClientAndAClickOpensThatKit() {
        class_2338 core = new class_2338(52, 100, -24);
        TestHost.run("place velriro-client:capsule 52 100 -24");
        // The first use comes before any armour is set and must pass. frames 0.2 runs client
        // frames so the merged data reaches the client world before screen is read.
        List<String> out = TestHost.run("use 52 100 -24",
                "/data merge block 52 100 -24 {ArmorId:\"kits.lider\",Color:\"red\"}", "use 52 100 -24", "frames 0.2",
                "screen", "close");
        assertTrue(out.contains("[host] use 52 100 -24 -> field_5811"), "sin armadura pasa: " + out);
        // Reading the client world's copy shows the 5000 price for kits.lider travelled in the
        // update.
        var client = assertInstanceOf(CapsuleBlockEntity.class, class_310.method_1551().field_1687.method_8321(core));
        assertEquals(5000L, client.getPrice());
        assertEquals("red", client.getColor());
        assertTrue(out.contains("[host] use 52 100 -24 -> field_21466"), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | Kit Líder  @")), "la tarjeta del kit: " + out);
    }

    @Test
    void aCapsuleOfAKitIdNoKitHasOpensTheKitsPageAsForAnUnknownId() {
        // kits.nadie matches no kit. The use still opens KitsScreen, and an action-bar line says
        // the kit is no longer available.
        TestHost.run("place velriro-client:capsule 58 100 -24",
                "/data merge block 58 100 -24 {ArmorId:\"kits.nadie\",Color:\"blue\"}");
        List<String> out = TestHost.run("use 58 100 -24", "frames 0.2", "close");
        assertTrue(out.contains("[screen] KitsScreen"), out.toString());
        assertTrue(out.contains("[actionbar] Ese kit ya no está disponible."), out.toString());
    }

    @Test
    void skinsJsonIsWrittenAtStartAndReadBackNormalised() throws Exception {
        TestHost.get();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("capsula/skins.json");
        String written = Files.readString(file);
        assertTrue(written.contains("\"tyranitar\""), written);
        assertEquals(26, CapsulaSkinsConfig.leer().size());
        try {
            // leer lowercases and trims each entry and turns the number 3 into "3". It drops the
            // empty string and the second absol.
            Files.writeString(file, "{\"skins\": [\"Absol\", \" absol \", 3, \"\", \"Zubat\"]}");
            assertEquals(List.of("absol", "3", "zubat"), CapsulaSkinsConfig.leer());
            // Truncated JSON gives an empty list rather than an exception.
            Files.writeString(file, "{\"skins\": [");
            assertEquals(List.of(), CapsulaSkinsConfig.leer());
        } finally {
            Files.writeString(file, written);
        }
    }
}
