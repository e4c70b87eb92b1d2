package net.velriro.pokepad.apps;

import net.velriro.TestHost;
import net.velriro.cazas.api.CazasApi;
import net.velriro.cazas.api.RotationSnapshot;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Cazas app: the rotation of the hunts mod (capturas, crianza, its expiry and the rewards). */
class CazasTest {

    @Test
    void rotationWithBothTabsExpiryAndRewards() {
        // The rotation is read from the hunts mod first, and the expected screen text is computed
        // from it.
        RotationSnapshot snap = CazasApi.snapshotAsync(TestHost.get().player().method_5667()).join();
        try {
            List<String> out = TestHost.run("/cazas", "hover 240 200");
            assertTrue(out.contains("[screen] CazasScreen") && out.contains("[s2c] pokepad:cazas_sync"), out.toString());
            // The countdown to the rotation's end, and the first captura's tooltip with its ball and rewards.
            long left = snap.expiresAt() - System.currentTimeMillis();
            // With an hour or more left, the clock is "Nh Mm". Below that it is "Mm" or "< 1m".
            // For example, 5,400,000 ms gives "1h \d+m". Minutes are matched loosely because time
            // passes.
            String clock = left >= 3_600_000L ? (left / 3_600_000L) + "h \\d+m" : "(\\d+m|< 1m)";
            assertTrue(out.stream().anyMatch(l -> l.matches("  \\| " + clock + "  @\\d+,162")), out.toString());
            String species = snap.capturas().get(0).species();
            // The displayed name capitalises only the first letter of the species id.
            String name = Character.toUpperCase(species.charAt(0)) + species.substring(1);
            int at = out.indexOf("  | " + name + "  @240,200");
            assertTrue(at > 0, out.toString());
            // Under the name: the stars, the ability when the hunt asks for one, the ball, the rewards, then the state.
            List<String> tip = out.subList(at, out.size());
            assertTrue(tip.stream().anyMatch(l -> l.startsWith("  | Pokeball: ")), out.toString());
            // The reward is 500 PokéDólares per star, so 3 stars gives "+1500".
            assertTrue(tip.stream().anyMatch(l -> l.startsWith("  | - §e+" + 500 * snap.capturas().get(0).stars() + " PokéDólares  @240,")), out.toString());
            String state = snap.claimed().contains(snap.capturas().get(0).cazaId()) ? "Completada" : "Pendiente";
            // The last tooltip line is the state, worked out from the rotation's claimed ids.
            assertTrue(tip.get(tip.size() - 1).matches("  \\| " + state + "  @240,\\d+"), out.toString());

            // The Crianza tab: the breeding hunts with their perfect IVs.
            out = TestHost.run("click 4", "hover 240 200");
            species = snap.crianza().get(0).species();
            name = Character.toUpperCase(species.charAt(0)) + species.substring(1);
            assertTrue(out.contains("  | " + name + "  @240,200"), out.toString());
            assertTrue(out.contains("  | IVs perfectos: " + snap.crianza().get(0).perfectIvs() + "/6  @240,220"), out.toString());
        } finally {
            TestHost.run("close");
        }
    }

    @Test
    void aCaptureHuntIsDoneOnlyAfterCatchingItsSpecies() {
        RotationSnapshot snap = CazasApi.snapshotAsync(TestHost.get().player().method_5667()).join();
        String hunted = snap.capturas().get(1).species();
        // A new player, so no hunt is completed yet.
        TestHost.run("join Cazadora");

        // A species of a breeding hunt, caught: no capture hunt is done.
        String sync = String.join("\n", TestHost.run("as Cazadora pokemon catch " + snap.crianza().get(0).species(),
                "as Cazadora c2s pokepad:cazas_request"));
        assertTrue(sync.contains("[s2c Cazadora] pokepad:cazas_sync") && !sync.contains("\"completed\":true"), sync);

        sync = String.join("\n", TestHost.run("as Cazadora pokemon catch " + hunted, "as Cazadora c2s pokepad:cazas_request"));
        assertTrue(sync.contains("\"species\":\"" + hunted + "\",\"stars\":" + snap.capturas().get(1).stars()
                + ",\"completed\":true"), sync);
        // Splitting with limit -1 keeps empty trailing parts, so parts minus one is the number of
        // matches. Exactly one capture hunt may be done.
        assertEquals(1, sync.split("\"completed\":true", -1).length - 1, sync);
    }
}
