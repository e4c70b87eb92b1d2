/*
 * Tests the scoreboard panel on the client. Server-side providers registered once in the static
 * block feed extra lines, the template sent decides whether a medal strip appears, and medal
 * ownership arrives as a snapshot. Two flags switch the providers on per test. The @AfterEach
 * resets the flags, Steve's medals, panel visibility and both permission nodes, then rejoins so
 * the next test gets a freshly sent panel.
 */
package net.velriro.scoreboard;

import net.minecraft.class_2561;
import net.velriro.TestHost;
import net.velriro.client.scoreboard.state.MedalClientState;
import net.velriro.client.scoreboard.state.ScoreboardVisibilityState;
import net.velriro.main.scoreboard.ScoreboardSenderModule;
import net.velriro.main.scoreboard.ScoreboardTemplateModule;
import net.velriro.medallero.manager.MedalManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The scoreboard panel: lines from a provider, template and medals, and the server's config (date, /sb). */
class ScoreboardJobsTest {
    /**
     * Regex for the date line: dd/dd/dddd, a pipe, then hh:mm. The pipe is escaped so it matches
     * literally instead of acting as alternation.
     */
    private static final String DATE = "\\d\\d/\\d\\d/\\d{4} \\| \\d\\d:\\d\\d";
    /**
     * Static because the providers are registered once for the whole class; each test switches
     * them on, and restore() switches them off.
     */
    private static final AtomicBoolean LINES = new AtomicBoolean();
    private static final AtomicBoolean FAULTY = new AtomicBoolean();

    static {
        // Another mod's providers: one gives a line, one fails (the others still reach the panel).
        ScoreboardSenderModule.addProvider((player, server) ->
                LINES.get() ? List.of(class_2561.method_43470("Pokédolares: 1.234")) : List.of());
        // When FAULTY is set this provider throws. The first test expects the other provider's
        // line to reach the HUD anyway.
        ScoreboardSenderModule.addProvider((player, server) -> {
            if (FAULTY.get()) throw new IllegalStateException("proveedor roto");
            return List.of();
        });
    }

    private static UUID steve() {
        return TestHost.get().player().method_5667();
    }

    @AfterEach
    void restore() {
        LINES.set(false);
        FAULTY.set(false);
        MedalManager.getInstance().setMedals(steve(), Set.of());
        // toggle() flips visibility, so it is called only when the panel is hidden, which brings
        // it back to visible.
        if (!ScoreboardVisibilityState.isVisible()) ScoreboardVisibilityState.toggle();
        TestHost.run("perm velriro.hideDate false", "perm velriro.toggleScoreboard false", "rejoin");
    }

    @Test
    void panelShowsProviderLinesTemplateAndMedals() {
        LINES.set(true);
        FAULTY.set(true);
        MedalManager.getInstance().setMedals(steve(), Set.of("kanto_roca"));
        // Rejoining makes the server resend scoreboard_data and medal_data. 40 ticks let both
        // arrive before the HUD is read.
        List<String> out = TestHost.run("rejoin", "tick 40", "hud");
        assertTrue(out.contains("[s2c] velriro:scoreboard_data"), out.toString());
        assertTrue(out.contains("[s2c] velriro:medal_data"), out.toString());
        assertTrue(out.contains("[hud] Steve"), out.toString());
        assertTrue(out.contains("[hud] Pokédolares: 1.234"), out.toString());
        assertTrue(out.contains("[hud] ᴘʟᴀʏ.ꜱᴇʀᴠᴇʀ.ᴇxᴀᴍᴘʟᴇ"), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[hud\\] " + DATE)), out.toString());
        assertFalse(out.contains("[hud] ᴍᴇᴅᴀʟʟᴀs"), "the default template has no medal strip: " + out);

        MedalClientState.Snapshot medals = MedalClientState.getSnapshot();
        // The snapshot holds 18 medal ids and a parallel owned list; each entry must be owned
        // exactly when its id is kanto_roca, the only medal granted above.
        assertEquals(18, medals.ids().size());
        for (int i = 0; i < medals.ids().size(); i++) {
            assertEquals(medals.ids().get(i).equals("kanto_roca"), medals.owned().get(i), medals.ids().get(i));
        }

        // Sending the survival template and settling switches the panel to a layout that includes
        // the medal strip.
        ScoreboardTemplateModule.send(TestHost.get().player(), "survival");
        TestHost.get().settle();
        out = TestHost.run("hud");
        assertTrue(out.contains("[hud] ᴍᴇᴅᴀʟʟᴀs"), out.toString());
    }

    @Test
    void dateAndSlashSbFollowTheServerNodes() {
        LINES.set(true);
        // Without velriro.toggleScoreboard, /sb is refused and the panel keeps its provider line.
        List<String> out = TestHost.run("perm velriro.toggleScoreboard false", "rejoin", "/sb", "hud");
        assertTrue(out.contains("[chat] §cNo tienes permiso para usar §f/sb§c."), out.toString());
        assertTrue(out.contains("[hud] Pokédolares: 1.234"), "the panel stays: " + out);

        out = TestHost.run("perm velriro.toggleScoreboard true", "perm velriro.hideDate true", "rejoin", "hud");
        assertTrue(out.contains("[hud] Pokédolares: 1.234"), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.matches(".*" + DATE + ".*")), "hideDate: " + out);

        // /sb now hides the panel: the provider line goes, but the Ping line stays.
        out = TestHost.run("/sb", "hud");
        assertTrue(out.contains("[chat] §cScoreboard oculta."), out.toString());
        assertFalse(out.contains("[hud] Pokédolares: 1.234"), out.toString());
        assertTrue(out.contains("[hud] Ping: 0ms"), out.toString());

        // With the panel hidden the date moves to the bottom-left corner, unless the server hides it.
        out = TestHost.run("perm velriro.hideDate false", "rejoin", "hud", "/sb", "hud");
        // With the panel still hidden, the date is appended to the Ping line after “ | ”. The next
        // /sb shows the panel again.
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[hud\\] Ping: 0ms \\| " + DATE)), out.toString());
        assertTrue(out.contains("[chat] §aScoreboard visible."), out.toString());
        assertTrue(out.contains("[hud] Pokédolares: 1.234"), out.toString());
    }
}
