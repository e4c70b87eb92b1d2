/*
 * Opens the PokePad home grid through the host and checks what its slots show and do: labels,
 * tooltips, locked and rank-locked apps, apps that send a chat command, open a screen or a URL,
 * and the Bingo mode switched by an s2c packet. Slots are addressed through slot(), so the tests
 * rely on the default app order and the grid's spacing.
 */
package net.velriro.pokepad;

import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The home grid: pages, locked/rank-locked/hidden apps, tooltips, and what a click on an app runs. */
class HomeGridTest {

    /** The centre of a slot of the 5×3 grid (default order). */
    private static String slot(String verb, int col, int row) {
        // Slot centres are 55 pixels apart across and 50 down from 232,140: column 1, row 1 gives
        // 287,190, the click the locked-app test expects to do nothing.
        return verb + " " + (232 + 55 * col) + " " + (140 + 50 * row);
    }

    @Test
    void pagesAndLockedApps() {
        // "click 1" turns to the second page, where the locked app is shown.
        List<String> out = TestHost.run("key v", "click 1", "screen");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | WonderTrade  @")), out.toString());
        // Ranked is locked: shown as PROXIMAMENTE after the open apps, and a click on it does nothing.
        assertTrue(out.contains("  | PROXIMAMENTE  @280,208"), out.toString());
        out = TestHost.run(slot("clickat", 1, 1), "close");
        assertTrue(out.contains("[screen] the click at 287,190 did nothing"), out.toString());
    }

    @Test
    void rankLockedAppShowsItsRankAndSendsToTheStore() {
        // Column 3, row 0 on the second page is the rank-locked app; hovering prints the rank it
        // needs.
        List<String> out = TestHost.run("key v", "click 1", slot("hover", 3, 0));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | Requiere el rango Lider.")), out.toString());
        // The click shows the store link instead of opening the daycare screen.
        out = TestHost.run(slot("clickat", 3, 0), "screen", "close");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | https://shop.example  @")), out.toString());
        assertFalse(out.contains("[screen] GuarderiaScreen"), out.toString());
    }

    @Test
    void chatCommandAppsReachTheServer() {
        // Each entry holds the command, then the column and row of its app.
        for (String[] app : new String[][] {{"clan", "0", "1"}, {"pv", "2", "2"}}) {
            List<String> out = TestHost.run("key v", slot("clickat", Integer.parseInt(app[1]), Integer.parseInt(app[2])));
            int sent = out.indexOf("[chat-command] /" + app[0]);
            // The command line must follow the echoed key press, hence an index above 0.
            assertTrue(sent > 0, out.toString());
            // The test server knows neither command, so the very next line is the unknown-command
            // reply, which shows the command reached the server.
            assertTrue(out.get(sent + 1).startsWith("[chat] Unknown command"), out.toString());
            assertTrue(out.contains("[screen] closed"), out.toString());
        }
    }

    @Test
    void pokedexAndWikiApps() {
        List<String> out = TestHost.run("key v", slot("clickat", 0, 0), "close");
        assertTrue(out.contains("[screen] PokedexGUI"), out.toString());

        // The wiki app shows its link; "click 0" opens the URL and the phone's main display comes
        // back.
        out = TestHost.run("key v", slot("clickat", 4, 1), "screen", "click 0", "close");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | https://wiki.server.example  @")), out.toString());
        assertTrue(out.contains("[open-url] https://wiki.server.example"), out.toString());
        assertEquals("[screen] MainPhoneDisplay", out.get(out.indexOf("[open-url] https://wiki.server.example") + 1), out.toString());
    }

    @Test
    void duringTheBingoItsAppComesFirstAndSomeAppsAreDisabled() {
        try {
            // With Bingo access on, the Bingo app takes the first slot and the hovered app at
            // column 2, row 0 is disabled.
            List<String> out = TestHost.run("s2c bingo:access true", "key v", slot("hover", 2, 0));
            assertTrue(out.contains("  | Bingo  @231,158"), out.toString());
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | No disponible durante el Bingo")), out.toString());
            out = TestHost.run(slot("clickat", 2, 0));
            assertTrue(out.contains("[screen] the click at 342,140 did nothing"), out.toString());
        } finally {
            // Switches Bingo off again even if an assertion failed.
            TestHost.run("close", "s2c bingo:access false");
        }
    }
}
