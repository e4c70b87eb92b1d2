/*
 * Parses the three balance placeholders against a context and compares the raw, dot-grouped and
 * icon-prefixed forms. The first test moves the player's balance to an exact value and puts the
 * earlier amount back in finally; the second checks a context without a player and a freshly
 * joined player.
 */
package net.velriro.placeholder;

import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;
import net.minecraft.class_2561;
import net.velriro.TestHost;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The %diosescoinsapi:...% placeholders registered at start answer from the cached DiosesCoins balance. */
class DiosesCoinsPlaceholdersTest {
    private static final String ALL = "%diosescoinsapi:balance% %diosescoinsapi:balance_formatted% %diosescoinsapi:balance_icon%";

    private static String parse(PlaceholderContext context) {
        return Placeholders.parseText(class_2561.method_43470(ALL), context).getString();
    }

    @Test
    void balancePlaceholders() {
        UUID steve = TestHost.get().player().method_5667();
        long before = DiosesCoins.getBalance(steve).join();
        long target = 1_234_567L;
        // Only the difference is moved: a balance of 1,000,000 gets a deposit of 234,567; join
        // waits for each call before parsing.
        if (before < target) DiosesCoins.deposit(steve, target - before, "test").join();
        else if (before > target) DiosesCoins.withdraw(steve, before - target, "test").join();
        try {
            assertEquals("1234567 1.234.567 \uE104\uE1101.234.567", parse(PlaceholderContext.of(TestHost.get().player())));
        } finally {
            // Mirrors the setup: a withdrawal made above is deposited back, a deposit is
            // withdrawn.
            if (before > target) DiosesCoins.deposit(steve, before - target, "test").join();
            else if (before < target) DiosesCoins.withdraw(steve, target - before, "test").join();
        }
    }

    @Test
    void noPlayerOrNoCachedBalance() {
        // With no player every placeholder is left exactly as written.
        assertEquals(ALL, parse(new PlaceholderContext(TestHost.get().server(), null)), "invalid without a player");

        TestHost.run("join Saldoless");
        var fresh = TestHost.get().server().method_3760().byName("Saldoless");
        // A player who just joined has no stored balance and reads as 0 in all three forms.
        assertEquals("0 0 \uE104\uE1100", parse(PlaceholderContext.of(fresh)));
    }
}
