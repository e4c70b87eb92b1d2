/*
 * Checks the PokePad app order: two apps swapped in the ordering screen are written to
 * pokepad_app_order.json in the config directory, and load() reads them back; a truncated file
 * gives the default order instead. Both tests delete the file and reload in finally so later tests
 * start from the default order.
 */
package net.velriro.pokepad;

import net.fabricmc.loader.api.FabricLoader;
import net.velriro.TestHost;
import net.velriro.client.pokepad.config.PokePadAppOrderConfig;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Ajustes: two apps swapped, saved to pokepad_app_order.json, and loaded back. */
class AppOrderTest {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("velriro-client").resolve("pokepad_app_order.json");

    /**
     * True only when both labels appear and the last listing line of the first comes before that
     * of the second.
     */
    private static boolean before(List<String> out, String first, String second) {
        int a = -1, b = -1;
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i).startsWith("  | " + first + "  @")) a = i;
            if (out.get(i).startsWith("  | " + second + "  @")) b = i;
        }
        return a >= 0 && b >= 0 && a < b;
    }

    @Test
    void swapTwoAppsSavesAndLoadsTheOrder() throws Exception {
        try {
            // Opens the PokePad, enters the ordering screen, clicks the first two grid slots
            // (232,140 and 287,140) to swap them, then prints the screen.
            List<String> out = TestHost.run("key v", "click 5", "clickat 232 140", "clickat 287 140", "click 2", "screen");
            assertTrue(out.contains("[screen] AppOrderScreen"), out.toString());
            // Only the listing after the last "> screen" is checked, so an earlier listing cannot
            // match.
            assertTrue(before(out.subList(out.lastIndexOf("> screen"), out.size()), "Cosméticos", "Pokédex"), out.toString());
            String saved = Files.readString(FILE);
            // The saved file must hold the ids in the swapped order.
            assertTrue(saved.indexOf("\"cosmeticos\"") < saved.indexOf("\"pokedex\""), saved);

            PokePadAppOrderConfig.load();
            // After the swap the first three ids read cosmeticos, pokedex, trabajos.
            assertEquals(List.of("cosmeticos", "pokedex", "trabajos"), PokePadAppOrderConfig.getOrder().subList(0, 3));
        } finally {
            Files.deleteIfExists(FILE);
            PokePadAppOrderConfig.load();
            TestHost.run("close");
        }
    }

    @Test
    void aBrokenFileGivesTheDefaultOrder() throws Exception {
        try {
            Files.createDirectories(FILE.getParent());
            // An unterminated array, so parsing fails and the default order applies.
            Files.writeString(FILE, "{\"order\": [\"cosmeticos\",");
            PokePadAppOrderConfig.load();
            List<String> out = TestHost.run("key v", "screen", "close");
            assertTrue(before(out, "Pokédex", "Cosméticos"), out.toString());
        } finally {
            Files.deleteIfExists(FILE);
            PokePadAppOrderConfig.load();
        }
    }
}
