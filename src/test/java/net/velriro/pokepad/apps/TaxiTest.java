/*
 * Tests the Taxi app by driving the test host with command strings and asserting on the log lines
 * it returns: packets, drawn text with its position, chat and screen events. The first test makes
 * a warp, opens /taxi and checks that choosing a row and pressing VIAJAR sends one travel request
 * that moves the player. The second test swaps config/pokepad/taxi.json for a custom list and
 * restores it afterwards.
 */
package net.velriro.pokepad.apps;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Taxi app: points from config/pokepad/taxi.json, and a trip runs the point's warp as the player. */
class TaxiTest {

    /** A click on the DESTINOS row {@code i}. */
    private static String row(int i) {
        // Rows are 11 px apart from y 136, so row(1) clicks at 160,147, just under the "Zona
        // Oeste" label drawn at y 144.
        return "clickat 160 " + (136 + 11 * i);
    }

    @Test
    void choosingAPointAndViajarRunsItsWarp() {
        class_3222 steve = TestHost.get().player();
        // The warp is set at 31,65,-24 and the player is moved back to the origin so the trip's
        // arrival can be seen.
        TestHost.run("tp 31 65 -24", "/setwarp oeste", "tp 0 65 0");
        List<String> out = TestHost.run("/taxi", "screen");
        assertTrue(out.contains("[c2s] pokepad:taxi_request") && out.contains("[s2c] pokepad:taxi_sync"), out.toString());
        assertTrue(out.contains("  | Plaza central  @151,134") && out.contains("  | Zona Oeste  @151,144"), out.toString());

        // VIAJAR does nothing until a point is chosen; then it sends the point and closes.
        out = TestHost.run("clickat 170 214", row(1), "clickat 170 214");
        assertEquals(1, out.stream().filter(l -> l.equals("[c2s] pokepad:taxi_travel")).count(), out.toString());
        assertTrue(out.contains("[screen] closed") && out.contains("[chat] Teletransportado a oeste."), out.toString());
        // The warp lands on the block centre, so x 31 is expected as 31.5 and z -24 as -23.5.
        assertEquals(31.5, steve.method_23317(), 1e-6);
        assertEquals(-23.5, steve.method_23321(), 1e-6);
        TestHost.run("tp 0 65 0");
    }

    @Test
    void taxiJsonIsWrittenWithDefaultsAndReadAgainWhenItChanges() throws Exception {
        // Getting the host first makes the app write taxi.json with its defaults before the file
        // is read.
        TestHost.get();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("pokepad").resolve("taxi.json");
        String defaults = Files.readString(file);
        assertTrue(defaults.contains("\"warp\": \"centro\""), defaults);
        try {
            Files.writeString(file, "{\"points\": [{\"id\": \"lago\", \"name\": \"Lago Velriro\", \"warp\": \"lago\", \"x\": 10, \"y\": 20},"
                    + " {\"id\": \"sinwarp\", \"name\": \"Sin warp\", \"x\": 1, \"y\": 1}]}");
            // The timestamp is pushed 5 s ahead so the rewritten file reads as changed, and the
            // restore in finally pushes it 10 s ahead to be newer again.
            Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 5_000));
            List<String> out = TestHost.run("/taxi", "screen");
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | Lago Velriro  @151,")), out.toString());
            // The point with no warp is not listed, and the default points are gone.
            assertFalse(out.stream().anyMatch(l -> l.contains("Plaza central") || l.contains("Sin warp")), out.toString());

            // A double click on a row travels too; this warp is unknown to the server.
            out = TestHost.run(row(0), row(0));
            assertTrue(out.contains("[c2s] pokepad:taxi_travel") && out.contains("[chat] El warp lago no existe."), out.toString());
        } finally {
            Files.writeString(file, defaults);
            Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 10_000));
            TestHost.run("close");
        }
    }
}
