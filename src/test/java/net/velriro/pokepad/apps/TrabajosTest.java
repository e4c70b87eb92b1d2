package net.velriro.pokepad.apps;

import net.velriro.TestHost;
import net.velriro.cobblejobs.api.CobbleJobsApi;
import net.velriro.cobblejobs.api.JobView;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Trabajos app: the jobs with level and XP, and a switch to another job after the confirm popup. */
class TrabajosTest {

    /** Opens Trabajos from the home grid (third app of the first page). */
    private static List<String> open() {
        return TestHost.run("key v", "clickat 345 140", "screen");
    }

    private static String active() {
        // The first active job's id, or null when there is none.
        return CobbleJobsApi.jobsFor(TestHost.get().player()).stream().filter(JobView::active).map(JobView::id)
                .findFirst().orElse(null);
    }

    @Test
    void switchingJobAfterTheConfirmPopup() {
        // The second card (Minero) and the third (Cazador): one of them is not the active job.
        String target = "minero".equals(active()) ? "cazador" : "minero";
        // Card coordinates for the second and third job cards.
        String card = target.equals("minero") ? "clickat 286 200" : "clickat 336 200";
        String label = target.equals("minero") ? "Minero" : "Cazador";
        try {
            List<String> out = open();
            assertTrue(out.contains("[s2c] pokepad:trabajos_sync"), out.toString());
            assertTrue(out.contains("  | Pescador  @228,179") && out.contains("  | Nivel 1/50  @279,199")
                    && out.contains("  | 0/100 XP  @283,237"), out.toString());

            // "No" on the popup sends nothing.
            out = TestHost.run(card, "screen");
            assertTrue(out.contains("  | Empezar este trabajo  @262,165"), out.toString());
            // The popup's No button.
            out = TestHost.run("clickat 358 200");
            assertFalse(out.contains("[c2s] pokepad:trabajos_select"), out.toString());

            // The popup's YES button at 288,200 confirms the switch.
            out = TestHost.run(card, "clickat 288 200", "screen");
            assertTrue(out.contains("[c2s] pokepad:trabajos_select") && out.contains("[s2c] pokepad:trabajos_sync"), out.toString());
            assertEquals(target, active());
            // The left panel shows the new active job.
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | " + label + "  @1")), out.toString());
            // The placeholder for having no job must be gone.
            assertFalse(out.contains("  | Sin trabajo  @147,189"), out.toString());
        } finally {
            TestHost.run("close");
        }
    }
}
