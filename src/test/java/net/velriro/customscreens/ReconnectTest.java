package net.velriro.customscreens;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.velriro.TestHost;
import net.velriro.client.customscreens.connect.ConnectionRetryManager;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Auto-reconnect: ConnectScreen.connect records the target (ConnectScreenMixin) and every disconnect ends on a
 * DisconnectedScreen (DisconnectedScreenMixin asks ConnectionRetryManager). The host applies no mixin, so the test
 * makes the two calls the mixins make; the screens are the real ones.
 */
class ReconnectTest {
    /**
     * One shared parent, so the test can tell that Cancel returned to it by its class, class_442.
     */
    private static final class_437 PARENT = new class_442();

    /** A connect to the network, then a disconnect for {@code reason}: true when a reconnect was scheduled. */
    private static boolean disconnect(String reason, boolean newConnect) {
        class_310 client = class_310.method_1551();
        // With newConnect false the target and attempt count of the previous connect are kept, as
        // on a retry.
        if (newConnect) {
            ConnectionRetryManager.beginConnect(PARENT, new class_639("play.example", 25565), new class_642("Velriro", "play.example"), null);
        }
        class_2561 text = class_2561.method_43470(reason);
        class_419 screen = new class_419(PARENT, class_2561.method_43471("disconnect.lost"), text);
        // The retry is decided before the disconnected screen is shown; the returned flag is that
        // decision.
        boolean retry = ConnectionRetryManager.shouldRetryAndSchedule(client, text);
        client.method_1507(screen);
        return retry;
    }

    @Test
    void aLostConnectionIsRetriedAfterTheCountdown() {
        TestHost.get();
        try {
            assertTrue(disconnect("Timed out", true));
            // The countdown lasts 40 ticks (2 s at 20 ticks per second): nothing connects after
            // 39, and the bare "tick" is the 40th.
            List<String> out = TestHost.run("screen", "tick 39", "screen", "tick");
            assertTrue(out.contains("[screen] ReconnectingScreen \"Reconectando\""), out.toString());
            assertTrue(out.contains("  | Reconectando al servidor... intento 1 de 8  @194,130"), out.toString());
            assertTrue(out.contains("[connect] play.example:25565"), out.toString());
            // "> tick" matches only the echo of the bare tick command, not "> tick 39", so the
            // connect must come after the 40th tick.
            assertTrue(out.indexOf("[connect] play.example:25565") > out.indexOf("> tick"), "only after 2 s: " + out);

            // The next failure waits longer; Cancel goes back to where the player came from.
            assertTrue(disconnect("Connection refused", false));
            // Button 0 of the reconnecting screen is Cancel.
            out = TestHost.run("screen", "screen", "click 0");
            assertTrue(out.contains("  | Reconectando al servidor... intento 2 de 8  @194,130"), out.toString());
            assertTrue(out.contains("[screen] class_442"), out.toString());
        } finally {
            // Cancelling drops any pending retry and its count, so the next test starts from
            // attempt 1.
            ConnectionRetryManager.cancel();
            TestHost.run("close", "close");
        }
    }

    @Test
    void securityMaintenanceAndTransferAreNeverRetriedAndAttemptsAreCapped() {
        TestHost.get();
        try {
            // Security and maintenance reasons are refused even on a fresh connect.
            assertFalse(disconnect("§c[VelriRoSecurity] Se ha detectado algo no permitido en tu cliente", true));
            assertFalse(disconnect("El servidor está en mantenimiento", true));
            ConnectionRetryManager.beginConnect(PARENT, new class_639("play.example", 25565), new class_642("Velriro", "play.example"), null);
            // A transfer arrives as the translatable key, not as literal text.
            assertFalse(ConnectionRetryManager.shouldRetryAndSchedule(class_310.method_1551(), class_2561.method_43471("disconnect.transfer")));
            List<String> out = TestHost.run("screen");
            // A refused retry leaves the plain disconnected screen in place.
            assertTrue(out.contains("[screen] class_419 \"disconnect.lost\""), out.toString());

            for (int attempt = 1; attempt <= 8; attempt++) {
                // Only the first call records a connect, so the same count runs from 1 to 8; the
                // ninth must be refused.
                assertTrue(disconnect("Timed out", attempt == 1), "attempt " + attempt);
            }
            assertFalse(disconnect("Timed out", false), "eight attempts at most");
        } finally {
            ConnectionRetryManager.cancel();
            TestHost.run("close", "close");
        }
    }

    @Test
    void theLoadingSplashFindsItsTitleTexture() {
        TestHost.get();
        // mojangLoadingOverlay cancels every frame and never closes while this texture is missing.
        assertTrue(class_310.method_1551().method_1478()
                .method_14486(class_2960.method_60655("velriro-client", "textures/gui/splash/velriro_title.png")).isPresent());
    }
}
