/*
 * Tests the Tesoros app against the key counts held by TesorosAPI and the DiosesCoins balance. It
 * drives the screens by click coordinates and reads drawn labels, packet logs and chat from the
 * test host's output. Key counts and coins are read before each action, so assertions check
 * differences where earlier tests may have left keys. The gacha server's answers are injected as
 * s2c status commands. Each test closes the screen in finally and undoes the balance changes it
 * set.
 */
package net.velriro.pokepad.tesoros;

import net.minecraft.class_3222;
import net.velriro.TestHost;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.pokepad.TebexCatalogFile;
import net.velriro.tesoros.api.TesorosAPI;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Tesoros app: crates with their keys and prizes, buying keys, the crate's choice menu and the free gacha key. */
class TesorosTest {
    /** Home screen page 2: Tesoros. */
    private static final String TESOROS = "clickat 447 145";
    /**
     * Screen position of the first crate, used with both hover and clickat.
     */
    private static final String FIRST_CRATE = "245 150";
    /** The prize level's "Comprar llaves" button, the buy popup's x1 and x3 bundles, the confirm popup's yes. */
    private static final String BUY_KEYS = "clickat 165 200";
    private static final String ONE_KEY = "clickat 421 164";
    private static final String THREE_KEYS = "clickat 421 200";
    private static final String CONFIRM = "clickat 290 200";
    /** The choice menu's rows. */
    private static final String ABRIR = "clickat 320 175";
    private static final String COMPRAR = "clickat 320 221";

    private static class_3222 player() {
        return TestHost.get().player();
    }

    /**
     * Key count for one crate, 0 when the player holds none for it.
     */
    private static int keys(String crateId) {
        return TesorosAPI.getKeys(player().method_5667()).join().getOrDefault(crateId, 0);
    }

    @Test
    void theAppListsCratesAndPrizesAndSellsKeysInBundles() {
        TebexCatalogFile.write();
        UUID id = player().method_5667();
        // Deposits exactly the 250 that the x3 bundle costs.
        DiosesCoins.deposit(id, 250, "test").join();
        // Keys already owned are read first so the check later counts only the three bought.
        int owned = keys("comun");
        try {
            // key v opens the pad, click 1 turns to the second home page, and the hover draws the
            // first crate's tooltip.
            List<String> out = TestHost.run("key v", "click 1", TESOROS, "hover " + FIRST_CRATE);
            assertTrue(out.contains("[c2s] pokepad:tesoros_request") && out.contains("[s2c] pokepad:tesoros_sync"), out.toString());
            assertTrue(out.contains("  | Cofre Común  @245,150") && out.contains("  | Tus llaves: " + owned + "  @245,170")
                    && out.contains("  | Llave: 100 DiosesCoins  @245,180"), out.toString());

            // Clicking the crate opens its prize table; the three chances, 50, 35 and 15, add up
            // to 100 %.
            out = TestHost.run("clickat " + FIRST_CRATE, "hover " + FIRST_CRATE);
            assertTrue(out.contains("  | 50.00%  @238,158") && out.contains("  | 35.00%  @293,158")
                    && out.contains("  | 15.00%  @348,158"), out.toString());
            assertTrue(out.contains("  | 8 Poké Balls  @245,150") && out.contains("  | Probabilidad: 50.00%  @245,160"),
                    out.toString());

            // The bundles: x3 at its own (discounted) Tebex price, x5 at five times the key.
            out = TestHost.run(BUY_KEYS, "screen");
            // x3 costs 250 against 3 × 100 = 300, a saving of 50, or about 16.7 %, shown rounded
            // as -17%.
            assertTrue(out.contains("  | x1  100  @421,164") && out.contains("  | x3  250  @421,200")
                    && out.contains("  | -17%  @404,192") && out.contains("  | x5  500  @421,236"), out.toString());

            long coins = DiosesCoins.getBalance(id).join();
            // The popup states the bundle and the amount before the yes is clicked.
            out = TestHost.run(THREE_KEYS, "screen", CONFIRM);
            assertTrue(out.contains("  | 3× llave Cofre Común  @262,146") && out.contains("  | Pagarás 250  @294,165"),
                    out.toString());
            assertTrue(out.contains("[c2s] pokepad:tesoros_buy"), out.toString());
            assertTrue(out.contains("[chat] §aHas comprado §f3§a llaves por §6250 DiosesCoins§a."), out.toString());
            assertTrue(out.contains("[s2c] pokepad:status") && out.contains("[s2c] pokepad:tesoros_sync"), out.toString());
            // Three keys are added and exactly 250 coins are taken.
            assertEquals(owned + 3, keys("comun"));
            assertEquals(coins - 250, DiosesCoins.getBalance(id).join());
        } finally {
            TestHost.run("close");
        }
    }

    @Test
    void keysAreNotGivenWithoutEnoughCoins() {
        TebexCatalogFile.write();
        UUID id = player().method_5667();
        long before = DiosesCoins.getBalance(id).join();
        // Leaves the player with 499, one short of the 500 legendario key price shown later in
        // this class.
        if (before > 0) DiosesCoins.withdraw(id, before, "test").join();
        DiosesCoins.deposit(id, 499, "test").join();
        int owned = keys("legendario");
        try {
            // The deep link opens the crate's prize table.
            List<String> out = TestHost.run("/pokepad tesoros legendario", "screen", BUY_KEYS, ONE_KEY, CONFIRM, "screen");
            assertTrue(out.contains("  | 60.00%  @238,158"), out.toString());
            assertTrue(out.contains("[c2s] pokepad:tesoros_buy"), out.toString());
            assertTrue(out.contains("[chat] §cNo tienes suficiente DiosesCoins."), out.toString());
            // The refused purchase changes neither keys nor coins.
            assertEquals(owned, keys("legendario"));
            assertEquals(499, DiosesCoins.getBalance(id).join());
        } finally {
            TestHost.run("close");
            // Removes the 499 this test added, then restores the earlier balance.
            DiosesCoins.withdraw(id, 499, "test").join();
            if (before > 0) DiosesCoins.deposit(id, before, "test").join();
        }
    }

    @Test
    void theChoiceMenuOpensTheCrateWithAKeyOrSendsThePlayerToBuyOne() {
        TebexCatalogFile.write();
        UUID id = player().method_5667();
        // One comun key makes sure ABRIR can open that crate; opening legendario crates until none
        // remain makes the second ABRIR take the no-key path.
        TesorosAPI.giveKeys(id, "Steve", "comun", 1).join();
        while (keys("legendario") > 0) TesorosAPI.openCrate(player(), "legendario");
        int owned = keys("comun");
        try {
            // The s2c command opens the choice menu as if the server had sent it.
            List<String> out = TestHost.run("s2c pokepad:open_screen tesoros comun choice", "screen");
            assertTrue(out.contains("[screen] TesorosChoiceScreen"), out.toString());
            assertTrue(out.contains("  | Cofre Común  @288,122") && out.contains("  | ABRIR  @304,170")
                    && out.contains("  | COMPRAR  @298,216"), out.toString());

            out = TestHost.run(ABRIR);
            // Opening closes the screen, announces a prize from Cofre Común and re-syncs the keys,
            // one fewer than before.
            assertTrue(out.contains("[c2s] pokepad:tesoros_open_block") && out.contains("[screen] closed"), out.toString());
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[chat] §aHas obtenido ") && l.endsWith(" de Cofre Común")),
                    out.toString());
            assertTrue(out.contains("[s2c] pokepad:tesoros_sync"), out.toString());
            assertEquals(owned - 1, keys("comun"));

            // Without a key Tesoros calls the not-enough-keys hook, which opens the key purchase.
            out = TestHost.run("s2c pokepad:open_screen tesoros legendario choice", ABRIR, "screen");
            // The server answers with an open_screen packet that lands on the key purchase for
            // that crate, at its 500 price.
            assertTrue(out.contains("[c2s] pokepad:tesoros_open_block"), out.toString());
            assertTrue(out.contains("[s2c] pokepad:open_screen") && out.contains("[screen] TesorosScreen"), out.toString());
            assertTrue(out.contains("  | Llave Cofre Legendario  @403,108") && out.contains("  | x1  500  @421,164"),
                    out.toString());

            // COMPRAR opens the key purchase for the crate named in the menu.
            out = TestHost.run("close", "s2c pokepad:open_screen tesoros comun choice", COMPRAR, "screen");
            assertTrue(out.contains("[screen] TesorosScreen") && out.contains("  | Llave Cofre Común  @403,108"), out.toString());
        } finally {
            TestHost.run("close");
        }
    }

    @Test
    void theFreeKeyPanelShowsTheGachaPhaseAndAsksAtMostEveryFiveSeconds() {
        try {
            // Opening Tesoros sends a status request that nothing on the test host handles.
            List<String> out = TestHost.run("key v", "click 1", TESOROS);
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[c2s unhandled] gacha:status_request")), out.toString());

            // The gacha server answers; hovering its crate shows the panel, without asking again so soon.
            out = TestHost.run("s2c gacha:status comun ACCUMULATING 3600000 600 7200 0",
                    "hover " + FIRST_CRATE, "hover " + FIRST_CRATE);
            assertTrue(out.contains("  | Juega 2 horas  @156,186") && out.contains("  | Te faltan  @155,206"), out.toString());
            // The pattern leaves the last seconds digit open, so the check does not depend on the
            // exact second drawn.
            assertTrue(out.stream().anyMatch(l -> l.matches("  \\| 59m 5\\ds  @159,213")), out.toString());
            // No second request in this batch: the first one was sent less than five seconds
            // earlier.
            assertFalse(out.stream().anyMatch(l -> l.contains("gacha:status_request")), out.toString());

            // A KEY_READY status switches the panel to show that the key is ready.
            out = TestHost.run("s2c gacha:status comun KEY_READY 7200000 7200 7200 1", "hover " + FIRST_CRATE);
            assertTrue(out.contains("  | Llave  @164,194") && out.contains("  | lista  @164,201"), out.toString());

            // On the crate's prize table the panel takes the place of the buy button.
            out = TestHost.run("clickat " + FIRST_CRATE, "screen");
            assertTrue(out.contains("  | lista  @164,201") && !out.contains("  | Comprar  @155,196"), out.toString());
        } finally {
            // Sends an UNKNOWN status after closing, so the panel state does not carry into later
            // tests.
            TestHost.run("close", "s2c gacha:status \"\" UNKNOWN 0 0 0 0");
        }
    }
}
