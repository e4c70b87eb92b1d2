/*
 * Runs PokePad chat commands on the host and checks that the server answers with an open packet
 * and that the client lands on the expected screen. Each run ends with close, so the next case
 * starts with no screen open. The last test sends an open_screen packet with an unknown section
 * straight from the server side and expects no screen at all.
 */
package net.velriro.pokepad;

import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** /pokepad, its sections and the short aliases: the server orders the client to open that screen. */
class PokePadCommandTest {

    @Test
    void pokepadOpensTheHomeScreen() {
        List<String> out = TestHost.run("/pokepad", "close");
        assertTrue(out.contains("[s2c] pokepad:open"), out.toString());
        assertTrue(out.contains("[screen] MainPhoneDisplay"), out.toString());
    }

    @Test
    void sectionsAndAliasesOpenTheirScreens() {
        // Each pair is the typed command and the screen class it must open. Full section paths and
        // single-word aliases, including the accented one, go through the same check.
        String[][] cases = {
                {"/pokepad cosmeticos mascotas", "CosmeticsScreen"},
                {"/cosméticos", "CosmeticsScreen"},
                {"/pokepad kits exclusivos inicial", "KitsScreen"},
                {"/kit", "KitsScreen"},
                {"/pokepad misiones ROCKET", "QuestsScreen"},
                {"/pokepad tesoros comun", "TesorosScreen"},
                {"/cazas", "CazasScreen"},
        };
        for (String[] c : cases) {
            // The command text goes into both failure messages, so a failing case names itself.
            List<String> out = TestHost.run(c[0], "close");
            assertTrue(out.contains("[s2c] pokepad:open_screen"), c[0] + " " + out);
            assertTrue(out.contains("[screen] " + c[1]), c[0] + " " + out);
        }
        // Taxi also asks the server for its points.
        List<String> out = TestHost.run("/taxi", "close");
        assertTrue(out.contains("[screen] TaxiScreen"), out.toString());
        assertTrue(out.contains("[c2s] pokepad:taxi_request") && out.contains("[s2c] pokepad:taxi_sync"), out.toString());
    }

    @Test
    void anUnknownSectionOpensNothing() {
        // The two empty quoted arguments fill the remaining fields of the packet after the section
        // name.
        List<String> out = TestHost.run("s2c pokepad:open_screen nada \"\" \"\"", "screen");
        assertTrue(out.contains("[screen] none"), out.toString());
    }
}
