package net.velriro.alertas;

import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** An alert from the server (played with s2c) is drawn on the HUD until it expires. */
class AlertaJobsTest {

    @Test
    void alertShowsUntilItExpires() throws InterruptedException {
        // The & colour and format codes are stripped from the HUD text; 60000 ms keeps the alert
        // up for the rest of the test.
        List<String> out = TestHost.run("s2c velriro:alerta \"&6Evento en &lspawn\" 60000", "hud");
        assertTrue(out.contains("[s2c] velriro:alerta"), out.toString());
        assertTrue(out.contains("[hud] Evento en spawn"), out.toString());

        // A duration of zero is ignored: the current alert stays.
        out = TestHost.run("s2c velriro:alerta Ignorada 0", "hud");
        assertTrue(out.contains("[hud] Evento en spawn"), out.toString());
        assertFalse(out.contains("[hud] Ignorada"), out.toString());

        out = TestHost.run("s2c velriro:alerta Breve 1000", "hud");
        assertTrue(out.contains("[hud] Breve"), out.toString());
        assertFalse(out.contains("[hud] Evento en spawn"), "a new alert replaces the old one: " + out);
        // Sleeping just past the 1000 ms duration, so the alert has expired before the next hud.
        Thread.sleep(1100);
        out = TestHost.run("hud");
        assertFalse(out.contains("[hud] Breve"), out.toString());
    }
}
