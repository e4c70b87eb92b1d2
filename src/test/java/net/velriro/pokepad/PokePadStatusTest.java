/*
 * Puts known balances on the host player, opens the home screen and the ATM, and checks that the
 * status packet's numbers and the pc permission node reach the screens. Amounts are formatted with
 * German grouping, so 1500 shows as 1.500, matching the labels. A second test points the settings
 * at another currency and checks that the ATM reads that balance. It restores the settings in
 * finally.
 */
package net.velriro.pokepad;

import net.velriro.TestHost;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.economy.api.EconomyAPI;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The status the server sends (coins, PokéDólares, rank links) and the screens that show it. */
class PokePadStatusTest {

    private static String amount(long value) {
        // The German locale groups thousands with dots, so 2500 becomes 2.500, the way the screens
        // draw it.
        return String.format(Locale.GERMANY, "%,d", value);
    }

    private static long pokedollars(UUID id, String currency) {
        // Blocks on the economy lookup and drops any fractional part.
        return EconomyAPI.getBalance(id, currency).join().longValue();
    }

    @Test
    void homeAndAtmShowTheBalancesAndRankLinksFollowTheNodes() {
        UUID id = TestHost.get().player().method_5667();
        // The value returned by the deposit is used as the coin total the screens must show.
        long coins = DiosesCoins.deposit(id, 1500, "test").join();
        EconomyAPI.createTransaction().to(id).amount(2500).currency("pokedolares").execute().join();
        // Read back after the deposit, so any earlier balance is included in the expected figure.
        long money = pokedollars(id, "pokedolares");
        try {
            List<String> out = TestHost.run("perm cobblemon.command.pc true", "key v", "screen");
            assertTrue(out.contains("[s2c] pokepad:status"), out.toString());
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | " + amount(coins) + "  @")), out.toString());

            out = TestHost.run("clickat 397 190", "screen", "close");
            assertTrue(out.contains("[screen] AtmScreen"), out.toString());
            // Each amount is the line right after its label, so these lookups depend on that
            // output order. A missing label gives -1 and fails the check.
            int dollars = out.indexOf("  | PokeDólares  @268,149");
            assertTrue(dollars > 0 && out.get(dollars + 1).startsWith("  | " + amount(money) + "  @"), out.toString());
            int dc = out.indexOf("  | DiosesCoins  @268,194");
            assertTrue(dc > 0 && out.get(dc + 1).startsWith("  | " + amount(coins) + "  @"), out.toString());

            // With its node granted the PC app is open and runs its command.
            out = TestHost.run("key v", "click 1", "clickat 295 140");
            assertTrue(out.contains("[chat-command] /pc"), out.toString());
        } finally {
            // Revokes the node so other tests see the PC app locked again.
            TestHost.run("perm cobblemon.command.pc false", "close");
        }
    }

    @Test
    void pokedollarsComeFromTheCurrencyInTheSettings() {
        UUID id = TestHost.get().player().method_5667();
        EconomyAPI.createTransaction().to(id).amount(77).currency("fichas_oro").execute().join();
        long oro = pokedollars(id, "fichas_oro");
        // Switching the currency reloads the settings. The ATM must then show the fichas_oro
        // balance under the PokeDólares label.
        PokePadSettingsFile.write(true, "fichas_oro");
        try {
            List<String> out = TestHost.run("key v", "clickat 397 190", "screen", "close");
            int dollars = out.indexOf("  | PokeDólares  @268,149");
            assertTrue(dollars > 0 && out.get(dollars + 1).startsWith("  | " + amount(oro) + "  @"), out.toString());
        } finally {
            PokePadSettingsFile.restore();
        }
    }
}
