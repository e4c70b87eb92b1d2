/*
 * Exercises the Kits app end to end on the test host's single player. Screen commands click
 * through the UI, and the captured output is matched against packet logs, drawn labels and chat
 * lines. Claims are checked against permission nodes, cooldowns and free inventory room. Purchases
 * are checked against a DiosesCoins balance and the Tebex catalogue price. Each test undoes the
 * nodes, balances and inventory slots it touches in finally, since all tests share one player.
 */
package net.velriro.pokepad.kits;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.velriro.TestHost;
import net.velriro.autoregister.LpHelper;
import net.velriro.client.pokepad.modules.kits.KitsClientNetwork;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.pokepad.TebexCatalogFile;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Kits app: the server's snapshot, claims (node, cooldown, room) and purchases paid in DiosesCoins. */
class KitsTest {
    /** The detail view's action button (RECLAMAR / COMPRAR) and the confirm popup's yes. */
    private static final String ACTION = "clickat 390 249";
    private static final String CONFIRM = "clickat 290 200";

    private static class_3222 player() {
        return TestHost.get().player();
    }

    /**
     * Sums the stack sizes of each non-empty inventory slot whose registry id, as a namespace:path
     * string, equals itemId; tests compare it before and after an action.
     */
    private static int count(String itemId) {
        class_1661 inv = player().method_31548();
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (!s.method_7960() && class_7923.field_41178.method_10221(s.method_7909()).toString().equals(itemId)) {
                n += s.method_7947();
            }
        }
        return n;
    }

    /** What a client with an old snapshot sending a claim makes the server answer. */
    private static List<String> claimFromClient(String kitId) {
        // The output length before sending marks where this call's lines begin, so the returned
        // list holds only the server's answer.
        int from = TestHost.output().size();
        // Sends the claim packet without going through the screen, so only the server's own checks
        // decide the result.
        KitsClientNetwork.sendClaim(kitId);
        TestHost.get().settle();
        List<String> all = TestHost.output();
        // subList returns a view of the shared output list, which callers read right away.
        return all.subList(from, all.size());
    }

    @Test
    void aClaimDeliversTheKitAndStartsItsCooldown() {
        try {
            // Grants the node, opens the app and clicks at 310,180, after which the detail view
            // with the Kit Inicial title and RECLAMAR is drawn.
            List<String> out = TestHost.run("perm dioseskits.kit.inicial true", "/kits", "clickat 310 180", "screen");
            assertTrue(out.contains("[c2s] pokepad:kits_request") && out.contains("[s2c] pokepad:kits_sync"), out.toString());
            assertTrue(out.contains("  | Kit Inicial  @325,109") && out.contains("  | RECLAMAR  @373,247"), out.toString());

            // Counts are taken before claiming so the checks measure the gain: 16 Poké Balls and 4
            // ender pearls.
            int balls = count("cobblemon:poke_ball");
            int pearls = count("minecraft:ender_pearl");
            out = TestHost.run(ACTION, "screen");
            assertTrue(out.contains("[c2s] pokepad:kits_claim"), out.toString());
            assertTrue(out.contains("[chat] §aHas reclamado el kit §fKit Inicial§a."), out.toString());
            assertEquals(balls + 16, count("cobblemon:poke_ball"));
            assertEquals(pearls + 4, count("minecraft:ender_pearl"));
            // The snapshot sent again shows the cooldown instead of the button.
            assertTrue(out.stream().anyMatch(l -> l.equals("  | 1d 0h  @380,247") || l.startsWith("  | 23h 59m")), out.toString());

            // During the cooldown the server refuses a claim, and nothing more is given.
            out = claimFromClient("inicial");
            assertTrue(out.contains("[chat] §cEse kit todavía está en cooldown."), out.toString());
            // Still balls + 16: the refused claim delivered nothing.
            assertEquals(balls + 16, count("cobblemon:poke_ball"));

            // Without its node the server refuses it.
            out = claimFromClient("lider");
            assertTrue(out.contains("[chat] §cNo tienes acceso a ese kit."), out.toString());
        } finally {
            TestHost.run("perm dioseskits.kit.inicial false", "close");
        }
    }

    @Test
    void aClaimThatDoesNotFitGivesNothingAndAOneTimeKitIsClaimedOnce() {
        class_1661 inv = player().method_31548();
        class_1799[] saved = new class_1799[36];
        try {
            // The deep link opens the lider kit's detail view directly.
            List<String> out = TestHost.run("perm dioseskits.kit.lider true", "/pokepad kits exclusivos lider", "screen");
            assertTrue(out.contains("  | Kit Líder  @330,109") && out.contains("  | RECLAMAR  @373,247"), out.toString());

            // Copies each of the 36 main slots, then fills it with a stack of 64, so the kit has
            // no room; the copies restore the inventory afterwards.
            for (int i = 0; i < 36; i++) {
                saved[i] = inv.method_5438(i).method_7972();
                inv.method_5447(i, new class_1799(class_1802.field_20391, 64));
            }
            out = TestHost.run(ACTION, "screen");
            assertTrue(out.contains("[chat] §cNo tienes espacio suficiente en el inventario para reclamar este kit."),
                    out.toString());
            // The refusal neither used up the kit nor started a cooldown, so the button is still
            // offered.
            assertTrue(out.contains("  | RECLAMAR  @373,247"), out.toString());
            for (int i = 0; i < 36; i++) inv.method_5447(i, saved[i]);

            // With room again, the same button claims the kit and adds 4 Ultra Balls.
            int balls = count("cobblemon:ultra_ball");
            out = TestHost.run(ACTION, "screen");
            assertTrue(out.contains("[chat] §aHas reclamado el kit §fKit Líder§a."), out.toString());
            assertEquals(balls + 4, count("cobblemon:ultra_ball"));
            boolean chestplate = false;
            // Looks for the chestplate and checks both its custom name and a custom model data
            // value of 1001; a later matching stack overwrites the result.
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                if (s.method_7909() == class_7923.field_41178.method_10223(
                        class_2960.method_60655("velriro-client", "entrenador_chestplate"))) {
                    chestplate = "Peto del Líder".equals(s.method_57824(class_9334.field_49631).getString())
                            && s.method_57824(class_9334.field_49637).comp_2382() == 1001;
                }
            }
            assertTrue(chestplate, "the kit's chestplate with its name and custom model data");
            // A kit with a negative delay is claimed once.
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | RECLAMADO  @")), out.toString());
            assertTrue(claimFromClient("lider").contains("[chat] §cEse kit todavía está en cooldown."));
        } finally {
            // Restores only slots that were copied, in case the test failed before saving them.
            for (int i = 0; i < 36; i++) if (saved[i] != null) inv.method_5447(i, saved[i]);
            TestHost.run("perm dioseskits.kit.lider false", "close");
        }
    }

    @Test
    void aPurchaseChargesTheTebexPriceAndGrantsTheKitNode() {
        // Writes the Tebex catalogue file before the app opens, since the price checked below
        // comes from it.
        TebexCatalogFile.write();
        UUID id = player().method_5667();
        // Empties the player's DiosesCoins so the first purchase fails; the old balance is put
        // back in finally.
        long before = DiosesCoins.getBalance(id).join();
        if (before > 0) DiosesCoins.withdraw(id, before, "test").join();
        try {
            List<String> out = TestHost.run("/pokepad kits rango entrenador", "screen");
            // The Tebex catalogue's price, not the kit's own 1.500.
            assertTrue(out.contains("  | COMPRAR  @357,247") && out.contains("  | 1.200  @403,247"), out.toString());

            // The button and the popup's yes send the purchase; with 0 coins it is refused and no
            // node is granted.
            out = TestHost.run(ACTION, CONFIRM);
            assertTrue(out.contains("[c2s] pokepad:kits_purchase"), out.toString());
            assertTrue(out.contains("[chat] §cNo tienes suficientes DiosesCoins."), out.toString());
            assertFalse(LpHelper.has(id, "dioseskits.kit.entrenador"));

            // 1,500 covers the 1,200 price and leaves 300.
            DiosesCoins.deposit(id, 1500, "test").join();
            out = TestHost.run(ACTION, CONFIRM, "screen");
            assertTrue(out.contains("[Server] Set dioseskits.kit.entrenador to true for Steve."), out.toString());
            assertTrue(out.contains("[chat] §aHas comprado el kit §fKit Entrenador§a por §61,200 DiosesCoins§a."),
                    out.toString());
            // After the purchase the server sends a status update, and the detail view now offers
            // RECLAMAR because the node is held.
            assertTrue(out.contains("[s2c] pokepad:status") && out.contains("  | RECLAMAR  @373,247"), out.toString());
            assertEquals(300, DiosesCoins.getBalance(id).join());

            // Its command entry runs on the console with the player's name.
            out = TestHost.run(ACTION);
            assertTrue(out.contains("[Server] Set cobblemon.command.pc to true for Steve."), out.toString());
        } finally {
            TestHost.run("perm dioseskits.kit.entrenador false", "perm cobblemon.command.pc false", "close");
            // Clears whatever balance is left, then restores the starting amount.
            long now = DiosesCoins.getBalance(id).join();
            if (now > 0) DiosesCoins.withdraw(id, now, "test").join();
            if (before > 0) DiosesCoins.deposit(id, before, "test").join();
        }
    }
}
