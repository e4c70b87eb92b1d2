/*
 * Drives the hat and pet tabs of the cosmetics shop against the host backend. ShopFixture sets a
 * Tebex price, a session and a coin balance, then the test clicks through the grid and the confirm
 * popup. A paid purchase must debit the coins, send an ownership refresh and a status, and end
 * with the item owned and equipped, checked by polling the cosmetics cache. Refusals check the
 * chat message and an unchanged balance. Each finally block unequips the item, zeroes the price
 * and gives back the earlier coins.
 */
package net.velriro.pokepad.apps;

import net.velriro.TestHost;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.velriro.client.pokepad.modules.cosmeticos.CosmeticsShopClientNetwork;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.util.List;

import static net.velriro.pokepad.apps.ShopFixture.await;
import static net.velriro.pokepad.apps.ShopFixture.coins;
import static net.velriro.pokepad.apps.ShopFixture.cosmetics;
import static net.velriro.pokepad.apps.ShopFixture.price;
import static net.velriro.pokepad.apps.ShopFixture.session;
import static net.velriro.pokepad.apps.ShopFixture.steve;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Cosméticos shop: prices from the Tebex catalogue, a purchase paid in DiosesCoins and granted and equipped
 * through the cosmetics admin API, and what stops one.
 */
class CosmeticsShopTest {

    // Hats in the grid, by rarity: Gorra de entrenador (común), Sombrero de copa (raro), Corona real (legendario).
    private static final String GORRA = "231 150";
    /**
     * Grid slots are given as coordinates for hover and clickat. The first hat slot and the first
     * pet slot share one position.
     */
    private static final String CORONA = "341 150";
    /**
     * The confirm button of the purchase popup.
     */
    private static final String YES = "clickat 288 200";
    // The one pet in the Mascotas grid (the host catalogue's, with blank placeholder art).
    private static final String MINI_CHARMANDER = "231 150";

    @Test
    void buyingAPricedHatPaysGrantsAndEquipsIt() {
        // A price of 750 against 800 coins leaves 50 after the purchase, as checked below.
        price("gorra_entrenador", 750);
        session();
        // The returned value is passed back to coins in finally.
        long before = coins(800);
        try {
            List<String> out = TestHost.run("/pokepad cosmeticos sombreros", "hover " + GORRA);
            assertTrue(out.contains("[c2s] pokepad:cosmeticos_prices_req") && out.contains("[s2c] pokepad:cosmeticos_prices"), out.toString());
            // The hover tooltip shows the price under the name, and No obtenido while the hat is
            // not owned.
            assertTrue(out.contains("  | 750  @231,158") && out.contains("  | Gorra de entrenador  @231,150")
                    && out.contains("  | No obtenido  @231,170"), out.toString());

            out = TestHost.run("clickat " + GORRA, "screen");
            assertTrue(out.contains("  | Gorra de entrenador  @264,146") && out.contains("  | 750  @317,165"), out.toString());
            out = TestHost.run(YES);
            assertTrue(out.contains("[c2s] pokepad:cosmeticos_buy"), out.toString());
            assertTrue(out.contains("[chat] §aHas comprado §fGorra de entrenador§a por §6750 DiosesCoins§a."), out.toString());
            assertTrue(out.contains("[s2c] pokepad:cosmeticos_ownership_refresh") && out.contains("[s2c] pokepad:status"), out.toString());
            // 800 minus 750.
            assertEquals(50, coins());

            // The refresh reloads the player's cosmetics from the backend: owned and worn.
            await("hat owned and worn", () -> cosmetics().ownedHats().contains("gorra_entrenador")
                    && "gorra_entrenador".equals(cosmetics().hatId()));
            out = TestHost.run("hover " + GORRA);
            // Once the hat is worn, the tooltip offers to take it off instead.
            assertTrue(out.contains("  | Clic izquierdo para desequipar  @231,170"), out.toString());
        } finally {
            TestHost.run("close");
            // Passing null takes the hat off through the backend. The await holds until the cache
            // shows no hat.
            CosmeticApiClient.equipCosmetic(steve(), CosmeticType.HAT, null);
            await("hat taken off", () -> cosmetics().hatId() == null);
            price("gorra_entrenador", 0);
            coins(before);
        }
    }

    @Test
    void noPriceNoCoinsAndAFailedGrantRefunded() throws Exception {
        // With a zero price the crown shows no price label and cannot be sold.
        price("corona_real", 0);
        session();
        long before = coins(100);
        String adminUrl = System.getProperty("velriro.adminapi.url");
        try {
            // Without a price it shows none and cannot be bought, not even by sending the purchase.
            List<String> out = TestHost.run("/pokepad cosmeticos sombreros", "hover " + CORONA);
            assertTrue(out.contains("  | Corona real  @341,150"), out.toString());
            // No line ends at the price position under the crown.
            assertFalse(out.stream().anyMatch(l -> l.endsWith("@341,158")), out.toString());
            out = TestHost.run("clickat " + CORONA, "screen");
            // The click must not open the popup, where the name would be drawn at a different
            // position.
            assertFalse(out.stream().anyMatch(l -> l.startsWith("  | Corona real  @") && !l.endsWith("@341,150")), out.toString());
            // Sends the purchase packet straight from the client, bypassing the screen, so the
            // server-side refusal is what gets tested.
            CosmeticsShopClientNetwork.sendPurchase(CosmeticType.HAT, "corona_real");
            out = TestHost.run("close");
            // The refusal message is collected on this next run.
            assertTrue(out.contains("[chat] §eEse cosmético no se puede comprar."), out.toString());

            // Priced, with too few coins.
            price("corona_real", 1500);
            // 1500 against 100 coins is refused and nothing is taken.
            out = TestHost.run("/pokepad cosmeticos sombreros", "clickat " + CORONA, YES);
            assertTrue(out.contains("[chat] §cNo tienes suficientes DiosesCoins."), out.toString());
            assertEquals(100, coins());

            // Paid, but the admin API cannot grant it: the coins come back.
            coins(1500);
            // Binding port 0 yields a free port, and closing it at once leaves that port with no
            // listener.
            int closedPort;
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            // Points the admin API at the closed port. The saved URL is put back in finally.
            System.setProperty("velriro.adminapi.url", "http://127.0.0.1:" + closedPort);
            // The shop screen from the earlier run is still open, so this clicks straight on the
            // crown again.
            out = TestHost.run("clickat " + CORONA, YES);
            assertTrue(out.contains("[chat] §cNo se pudo aplicar la compra; se te ha devuelto el importe."), out.toString());
            // The 1500 taken for the purchase comes back, and no ownership refresh follows.
            assertEquals(1500, coins());
            assertFalse(out.contains("[s2c] pokepad:cosmeticos_ownership_refresh"), out.toString());
        } finally {
            System.setProperty("velriro.adminapi.url", adminUrl);
            TestHost.run("close");
            price("corona_real", 0);
            coins(before);
        }
    }

    @Test
    void aPetIsBoughtFromTheMascotasTabOnlyWithEnoughCoins() {
        price("mini_charmander", 1000);
        session();
        // Waits until the client cosmetic registry knows the pet before its tab is opened.
        await("catalogue loaded", () -> CosmeticRegistry.get("mini_charmander") != null);
        long before = coins(900);
        try {
            // Its preview draws the placeholder model; the purchase popup opens, and too few coins are refused.
            List<String> out = TestHost.run("/pokepad cosmeticos mascotas", "clickat " + MINI_CHARMANDER, "screen");
            // The popup shows the pet's name and its price.
            assertTrue(out.contains("  | Mini Charmander  @276,146") && out.contains("  | 1000  @314,165"), out.toString());
            out = TestHost.run(YES);
            assertTrue(out.contains("[chat] §cNo tienes suficientes DiosesCoins."), out.toString());
            assertEquals(900, coins());

            // Exactly the price, so the balance ends at 0.
            coins(1000);
            out = TestHost.run("clickat " + MINI_CHARMANDER, YES);
            // This chat message groups thousands with a comma, unlike the dot-grouped labels on
            // the screens.
            assertTrue(out.contains("[chat] §aHas comprado §fMini Charmander§a por §61,000 DiosesCoins§a."), out.toString());
            assertEquals(0, coins());
            await("pet owned and out", () -> cosmetics().ownedPets().contains("mini_charmander")
                    && "mini_charmander".equals(cosmetics().petId()));
            out = TestHost.run("hover " + MINI_CHARMANDER);
            assertTrue(out.contains("  | Clic izquierdo para desequipar  @231,170"), out.toString());
        } finally {
            TestHost.run("close");
            CosmeticApiClient.equipCosmetic(steve(), CosmeticType.PET, null);
            await("pet put away", () -> cosmetics().petId() == null);
            price("mini_charmander", 0);
            coins(before);
        }
    }
}
