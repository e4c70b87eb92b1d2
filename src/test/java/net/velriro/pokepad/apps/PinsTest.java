/*
 * Tests the pin tab of the cosmetics screen. Opening it requests and receives the pin list with
 * prices. A purchase in DiosesCoins adds the pin and resyncs the list. Clicking an owned pin
 * switches it between equipped and not. The equipped pin is read straight from the server-side
 * cosmetics cache to confirm each switch. The second test covers too few coins, a pin that is not
 * for sale, and an equip packet for an unowned pin sent without the screen.
 */
package net.velriro.pokepad.apps;

import net.velriro.TestHost;
import net.velriro.client.pokepad.modules.pines.PinsClientNetwork;
import net.velriro.cosmetics.CosmeticType;
import net.velriro.cosmetics.VelriroCosmetics;
import org.junit.jupiter.api.Test;

import java.util.List;

import static net.velriro.pokepad.apps.ShopFixture.coins;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Pines tab of the Cosméticos screen: the pins with their prices, a purchase, equip and unequip. */
class PinsTest {

    // Pins in menu order: Corazón (500), Estrella (1.000), Corona (2.500), Poké Ball (not for sale).
    private static final String CORAZON = "238 150";
    private static final String ESTRELLA = "293 150";
    private static final String POKEBALL = "403 150";
    private static final String YES = "clickat 288 200";

    /**
     * Blocks on the cache for the host player and returns the equipped pin id, which is null when
     * none is worn.
     */
    private static String equipped() {
        return VelriroCosmetics.getCacheAsync(TestHost.get().player()).join().getEquipped(CosmeticType.PIN);
    }

    private static List<String> openPins() {
        // Opens the cosmetics screen on the hats section, then click 5 switches to the pin tab.
        return TestHost.run("/pokepad cosmeticos sombreros", "click 5", "screen");
    }

    @Test
    void buyEquipAndUnequipAPin() {
        // 500 is exactly the Corazón price, so the purchase leaves 0.
        long before = coins(500);
        try {
            List<String> out = openPins();
            assertTrue(out.contains("[c2s] pokepad:pins_request") && out.contains("[s2c] pokepad:pins_sync"), out.toString());
            assertTrue(out.contains("  | ❤  @238,140") && out.contains("  | 500  @238,154") && out.contains("  | 1.000  @287,154")
                    && out.contains("  | 2.500  @342,154") && out.contains("  | Sin pin  @150,153"), out.toString());

            out = TestHost.run("clickat " + CORAZON, YES);
            assertTrue(out.contains("[c2s] pokepad:pins_purchase") && out.contains("[s2c] pokepad:pins_sync"), out.toString());
            assertTrue(out.contains("[chat] §aHas comprado el pin §f§cCorazón§a por §6500 DiosesCoins§a."), out.toString());
            assertEquals(0, coins());

            // The first hover shows the owned pin as unequipped. The click equips it, and the
            // second hover shows the changed hint.
            out = TestHost.run("hover " + CORAZON, "clickat " + CORAZON, "hover " + CORAZON);
            assertTrue(out.contains("  | Clic para equipar  @238,160"), out.toString());
            assertTrue(out.contains("[c2s] pokepad:pins_equip") && out.contains("  | Clic para desequipar  @238,160"), out.toString());
            assertEquals("corazon", equipped());

            // A second click on the equipped pin takes it off.
            out = TestHost.run("clickat " + CORAZON, "hover " + CORAZON);
            assertTrue(out.contains("[c2s] pokepad:pins_unequip") && out.contains("  | Clic para equipar  @238,160"), out.toString());
            assertNull(equipped());
        } finally {
            TestHost.run("close");
            coins(before);
        }
    }

    @Test
    void refusedWithoutCoinsUnownedOrNotForSale() {
        // 999 is one short of Estrella's 1.000 price.
        long before = coins(999);
        try {
            List<String> out = openPins();
            out = TestHost.run("clickat " + ESTRELLA, YES);
            assertTrue(out.contains("[chat] §cNo tienes suficientes DiosesCoins."), out.toString());
            assertEquals(999, coins());

            // Not for sale: a click only previews it.
            out = TestHost.run("clickat " + POKEBALL, "screen");
            // Neither a purchase nor an equip packet is sent.
            assertFalse(out.contains("[c2s] pokepad:pins_purchase") || out.contains("[c2s] pokepad:pins_equip"), out.toString());

            // The server checks ownership on equip.
            PinsClientNetwork.sendEquip("corona");
            out = TestHost.run("close");
            assertTrue(out.contains("[chat] §cNo tienes ese pin desbloqueado."), out.toString());
            assertFalse("corona".equals(equipped()));
        } finally {
            TestHost.run("close");
            coins(before);
        }
    }
}
