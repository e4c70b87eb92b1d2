/*
 * Drives the PokePad quest map through scripted TestHost commands: publish a quest, open it from
 * its category, pin it, then read the HUD and the stored document, and finally unpin it the same
 * way. The output lines (“[screen]”, “[hud]”, “[c2s]”, “  | label @x,y”) are matched as exact
 * strings, so labels and drawn positions are part of what is asserted.
 */
package net.velriro.quests;

import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The quest map on the PokePad: categories, the detail panel, pinning, and the pinned quest on the HUD. */
class QuestClientTest {

    @Test
    void pinFromTheMapShowsOnTheHudAndIsStoredOnTheServer() {
        // A single task of 2 spider kills, so the detail panel starts at 0/2 and one kill later
        // the HUD reads (1/2).
        Misiones.publicarMision(Misiones.mision("cli_magma", "MAGMA",
                "{\"type\":\"KILL_ENTITY\",\"target\":\"minecraft:spider\",\"required\":2,\"taskDesc\":\"Caza 2 arañas\"}", ""));

        // Magma tab, then the only quest of that board, centred in it.
        List<String> out = TestHost.run("/misiones", "click 4", "clickat 355 195", "screen");
        assertTrue(out.contains("[screen] QuestsScreen"), out.toString());
        assertTrue(out.contains("  | ★ FIJAR  @159,228"), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | 0/2  @")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | +1  @")), "DiosesCoin de completarla: " + out);

        // The click at 175,231 falls on the FIJAR button drawn at 159,228. It sends
        // set_pinned_quest and relabels the button DESFIJAR. After the screen closes, one spider
        // kill shows on the HUD.
        out = TestHost.run("clickat 175 231", "screen", "close", "kill minecraft:spider", "hud");
        assertTrue(out.contains("[c2s] diosesmonmisiones:set_pinned_quest"), out.toString());
        assertTrue(out.contains("  | ★ DESFIJAR  @153,228"), out.toString());
        assertTrue(out.contains("[hud] Mision cli_magma"), out.toString());
        assertTrue(out.contains("[hud] Caza 2 arañas"), out.toString());
        assertTrue(out.contains("[hud]  (1/2)"), out.toString());
        assertEquals("cli_magma", Misiones.documento("Steve").get("pinnedQuestId").getAsString());

        // The same clicks on a pinned quest toggle it off. The HUD loses the quest, and
        // pinnedQuestId is removed from the stored document rather than left set.
        out = TestHost.run("/misiones", "click 4", "clickat 355 195", "clickat 175 231", "close", "hud",
                "kill minecraft:spider");
        assertTrue(out.contains("[c2s] diosesmonmisiones:set_pinned_quest"), out.toString());
        assertFalse(out.contains("[hud] Mision cli_magma"), out.toString());
        assertFalse(Misiones.documento("Steve").has("pinnedQuestId"));
    }
}
