/*
 * Tests the hair salon command that staff run on a player. The server opens the salon and syncs
 * the hairs from peluqueria.json. A purchase in PokéDólares closes the screen and puts the hair
 * into the hat slot. A second test covers a player without operator level, too few PokéDólares,
 * and a rewritten config with an unpriced hair. Balances are set through ShopFixture and restored
 * in finally, along with the original file and an unequipped hat.
 */
package net.velriro.pokepad.apps;

import net.fabricmc.loader.api.FabricLoader;
import net.velriro.TestHost;
import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.network.CosmeticApiClient;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import static net.velriro.pokepad.apps.ShopFixture.await;
import static net.velriro.pokepad.apps.ShopFixture.cosmetics;
import static net.velriro.pokepad.apps.ShopFixture.pokedollars;
import static net.velriro.pokepad.apps.ShopFixture.session;
import static net.velriro.pokepad.apps.ShopFixture.steve;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Peluquería: opened by staff on a player, the hairs of peluqueria.json, bought with PokéDólares and worn. */
class PeluqueriaTest {

    /**
     * FIRST_HAIR clicks the first hair in the grid. BUY is the button that then shows its price.
     */
    private static final String FIRST_HAIR = "clickat 243 90";
    private static final String BUY = "clickat 135 228";

    @Test
    void staffOpensTheSalonAndAHairIsBoughtAndWorn() {
        session();
        // 6000 covers a 5000 hair and leaves 1000, as checked after the purchase.
        long before = pokedollars(6000);
        try {
            List<String> out = TestHost.run("/peluqueria Steve", "screen");
            assertTrue(out.contains("[s2c] pokepad:open_peluqueria") && out.contains("[chat] §aPeluquería abierta para §fSteve§a."), out.toString());
            assertTrue(out.contains("[screen] PeluqueriaScreen") && out.contains("[s2c] pokepad:peluqueria_sync"), out.toString());
            // The default file yields 18 price labels, each reading 5.000.
            assertEquals(18, out.stream().filter(l -> l.startsWith("  | 5.000  @")).count(), out.toString());

            out = TestHost.run(FIRST_HAIR, "screen");
            assertTrue(out.contains("  | Comprar por 5.000  @122,229"), out.toString());
            out = TestHost.run(BUY);
            // The purchase closes the screen at once.
            assertTrue(out.contains("[c2s] pokepad:peluqueria_purchase") && out.contains("[screen] closed"), out.toString());
            assertTrue(out.contains("[chat] §aTe has puesto el peinado §fCorto Negro§a por §65,000 PokéDólares§a."), out.toString());
            assertTrue(out.contains("[s2c] pokepad:peluqueria_ownership_refresh") && out.contains("[s2c] pokepad:status"), out.toString());
            assertEquals(1000, pokedollars());
            // The bought hair is worn in the hat slot of the cosmetics cache.
            await("the hair worn", () -> "hair_shortblack".equals(cosmetics().hatId()));
        } finally {
            TestHost.run("close");
            CosmeticApiClient.equipCosmetic(steve(), CosmeticType.HAT, null);
            await("hat taken off", () -> cosmetics().hatId() == null);
            pokedollars(before);
        }
    }

    @Test
    void onlyStaffOpensItNotEnoughPokeDolaresAndAHairWithoutPrice() throws Exception {
        long before = pokedollars(4000);
        Path file = FabricLoader.getInstance().getConfigDir().resolve("pokepad").resolve("peluqueria.json");
        // The default file contents are saved so finally can put them back.
        String defaults = Files.readString(file);
        try {
            // Without operator level 2 the command is not there.
            List<String> out = TestHost.run("join Clienta", "as Clienta /peluqueria Steve");
            // For this player the server answers with an unknown-command error, and no open packet
            // is sent.
            assertTrue(out.contains("[chat Clienta] Unknown command at position 0: <--[HERE]"), out.toString());
            assertFalse(out.contains("[s2c] pokepad:open_peluqueria"), out.toString());

            // 4000 is below the 5000 price, so the buy is refused and the balance stays the same.
            out = TestHost.run("/peluqueria Steve", FIRST_HAIR, BUY);
            assertTrue(out.contains("[chat] §cNo tienes suficientes PokéDólares."), out.toString());
            assertEquals(4000, pokedollars());

            // The file is read again when it changes: a hair with no price is shown but not sold.
            Files.writeString(file, "{\"hairs\": [{\"id\": \"hair_bunblond\", \"name\": \"Moño Rubio\"}]}");
            // The file time is set 5 seconds ahead so it differs from the time of the earlier
            // read.
            Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 5_000));
            out = TestHost.run("/peluqueria Steve", "screen", FIRST_HAIR, BUY);
            // The unpriced hair shows a price of 0, and no 5.000 label is left over from the
            // defaults.
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | 0  @") && l.endsWith(",105")), out.toString());
            assertFalse(out.stream().anyMatch(l -> l.startsWith("  | 5.000  @")), out.toString());
            // The server refuses the sale, and the balance below stays at 4000.
            assertTrue(out.contains("[chat] §cEse peinado no se puede comprar."), out.toString());
            assertEquals(4000, pokedollars());
        } finally {
            Files.writeString(file, defaults);
            // 10 seconds ahead, later than the 5-second stamp above, so the restored file also
            // shows a new time.
            Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 10_000));
            TestHost.run("close");
            pokedollars(before);
        }
    }
}
