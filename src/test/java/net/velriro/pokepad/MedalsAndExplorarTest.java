/*
 * Drives the shared TestHost through scripted input and checks its output lines. One test feeds a
 * velriro:medal_data packet and follows it into the Medallero and Gyms screens. The other opens
 * the Explorar screen and clicks an entry. Assertions match exact label lines with their
 * positions, so moving a widget breaks them. The medal test empties its packet data in finally, so
 * later tests start without medals.
 */
package net.velriro.pokepad;

import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Medallero and Gyms group the medal data by region; Explorar sends its /rtp command. */
class MedalsAndExplorarTest {

    @Test
    void medalleroAndGymsGroupTheMedalsByRegion() {
        try {
            // The packet carries four medal ids and a parallel list of four flags in the same
            // order. The kanto and johto prefixes produce the two region headers checked below.
            List<String> out = TestHost.run(
                    "s2c velriro:medal_data kanto_roca,johto_volador,kanto_agua,kanto_campeon true,true,false,false",
                    "key v", "click 3", "screen", "close");
            assertTrue(out.contains("[screen] MedalleroScreen"), out.toString());
            assertTrue(out.contains("  | Kanto  @240,128") && out.contains("  | Johto  @240,144"), out.toString());

            out = TestHost.run("key v", "clickat 397 240", "hover 290 185");
            assertTrue(out.contains("[screen] GymsScreen"), out.toString());
            assertTrue(out.contains("  | Kanto  @290,131") && out.contains("  | Johto  @383,131"), out.toString());
            assertTrue(out.contains("  | Roca  @290,185"), out.toString());
            out = TestHost.run("clickat 290 185");
            // Clicking the Roca entry that was hovered sends the warp command and closes the
            // screen.
            assertTrue(out.contains("[chat-command] /warp gimnasios") && out.contains("[screen] closed"), out.toString());
        } finally {
            TestHost.run("close", "s2c velriro:medal_data \"\" \"\"");
        }
    }

    @Test
    void explorarSendsRtp() {
        List<String> out = TestHost.run("key v", "clickat 452 240", "screen", "clickat 260 190");
        assertTrue(out.contains("[screen] RtpScreen"), out.toString());
        assertTrue(out.contains("  | CONSTRUCCIONES  @240,199") && out.contains("  | Más legendarios  @385,238"), out.toString());
        assertTrue(out.contains("[chat-command] /rtp construcciones"), out.toString());
    }
}
