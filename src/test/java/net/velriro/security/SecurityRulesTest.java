/*
 * Checks the rules the anti-cheat jobs rest on, driving the server through TestHost lines and
 * SecurityFixture's config swaps and acks. Most tests use WATCH or ALERT_ONLY settings, so a
 * detection shows as a chat notice beginning with NOTICE instead of a kick, and the tests count
 * those lines. The report test taps the query without delivering it, so the test itself seals
 * reports and can vary key, request id and repetition.
 */
package net.velriro.security;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.velriro.TestHost;
import net.velriro.main.security.crypto.PayloadCipher;
import net.velriro.main.security.network.QueryPayload;
import net.velriro.main.security.network.ReportPayload;
import org.junit.jupiter.api.Test;

import javax.crypto.SecretKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules the anti-cheat jobs rest on: enforcement mode and allow-lists, the sealed single-use report, the gate's retries and policies, who may run the command. */
class SecurityRulesTest {

    /**
     * Prefix of the chat notice for a detection on Steve; send keeps only lines that start with
     * it.
     */
    private static final String NOTICE = "[chat] [Seguridad] Steve detectado con ";

    @Test
    void watchModeOnlyNotifiesAndAllowListedModsAreNoDetection() throws Exception {
        SecurityFixture.withConfig(Map.of("ajustes.json", SecurityFixture.settings("ALERT_ONLY", "WATCH", true),
                "mods.json", "{\"baneados\": [\"gecko\"]}"), () -> {
            SecurityFixture.sendAck(true);
            List<String> out = TestHost.run("tick");
            assertTrue(out.contains(NOTICE + "MOD: geckolib."), out.toString());
            assertFalse(out.stream().anyMatch(l -> l.startsWith("[kick Steve]")), out.toString());

            // With geckolib allow-listed, the report still arrives but yields no notice.
            SecurityFixture.withConfig(Map.of("permitidos.json", "{\"mods\": [\"geckolib\"], \"packs\": [], \"clases\": []}"), () -> {
                SecurityFixture.sendAck(true);
                List<String> allowed = TestHost.run("tick");
                assertTrue(allowed.contains("[c2s] velriro:report"), allowed.toString());
                assertFalse(allowed.stream().anyMatch(l -> l.startsWith(NOTICE)), allowed.toString());
            });
        });
    }

    @Test
    void onlyASealedReportForTheCurrentChallengeCountsAndOnlyOnce() throws Exception {
        String banned = SecurityRulesTest.class.getName();
        SecurityFixture.withConfig(Map.of("ajustes.json", SecurityFixture.settings("ALERT_ONLY", "WATCH", true),
                "clases.json", "{\"reto\": [], \"baneados\": [\"" + banned + "\"]}"), () -> {
            List<Object> queries = new ArrayList<>();
            SecretKey key = SecurityFixture.sendAck(true);
            // Delivery is off, so the client never answers this query and the test alone decides
            // which reports reach the server.
            SecurityFixture.tapping("velriro:query", queries, false, "tick");
            // The query is sealed with the session key, so only that key opens it and yields the
            // request id.
            long requestId = ((QueryPayload) queries.get(0)).unpack(key).requestId();

            // A report for the right request id but sealed with a fresh key yields no notice.
            assertEquals(List.of(), send(ReportPayload.sealed(requestId, List.of(), List.of(), List.of(banned), List.of(),
                    List.of(), List.of(), List.of(), PayloadCipher.newSessionKey())), "sealed with another key");
            assertEquals(List.of(), send(sealed(requestId + 1, banned, key)), "another request id");
            // Only the right id under the right key counts, giving one notice in WATCH mode.
            assertEquals(List.of(NOTICE + "CLASE: " + banned + "."), send(sealed(requestId, banned, key)));
            // Sending the accepted report again yields nothing, so each challenge accepts one
            // report.
            assertEquals(List.of(), send(sealed(requestId, banned, key)), "the same report again");
        });
    }

    @Test
    void aFailureReportSkipsTheRetriesAndLimboOnlyAlerts() throws Exception {
        // Without an ack, 170 ticks bring the join handshake and one retry, and no timeout notice
        // yet.
        List<String> out = TestHost.run("rejoin", "tick 170");
        assertEquals(2, out.stream().filter(l -> l.equals("[s2c] velriro:handshake")).count(), "join and one retry: " + out);
        assertFalse(out.contains("[chat] [Seguridad] Steve no ha verificado su cliente a tiempo."), out.toString());

        TestHost.run("rejoin");
        // The client gets no key, so it can't open the query; the server then alerts at once and
        // never sends another handshake.
        SecurityFixture.sendAck(false);
        out = TestHost.run("tick 170");
        assertTrue(out.contains("[s2c] velriro:query"), out.toString());
        assertTrue(out.contains("[chat] [Seguridad] Steve no ha verificado su cliente a tiempo."), out.toString());
        assertFalse(out.contains("[s2c] velriro:handshake"), "no retry after a failure report: " + out);

        // Under LIMBO an unverified player is only reported, not kicked.
        SecurityFixture.withConfig(Map.of("ajustes.json", SecurityFixture.settings("LIMBO", "KICK", true)), () -> {
            List<String> limbo = TestHost.run("join Eva", "tick 500");
            assertTrue(limbo.contains("[chat] [Seguridad] Eva no ha verificado su cliente a tiempo."), limbo.toString());
            assertFalse(limbo.stream().anyMatch(l -> l.startsWith("[kick Eva]")), limbo.toString());
        });
        // Eva stays online under LIMBO, so she is removed here.
        TestHost.run("/kick Eva");
    }

    @Test
    void theCommandIsForOperatorsInGame() {
        // A non-op player gets the unknown-command error, and no menu opens.
        List<String> out = TestHost.run("join Dana", "as Dana /diosescheatdetector", "/kick Dana");
        assertTrue(out.contains("[chat Dana] Unknown command at position 0: <--[HERE]"), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[menu]")), out.toString());
        var host = TestHost.get();
        // Run through the server's own dispatcher instead of a player, the command fails with the
        // player-only error.
        host.server().method_3734().method_44252(host.server().method_3739(), "diosescheatdetector");
        assertTrue(TestHost.output().contains("[error Server] Este comando solo puede usarlo un jugador."));
    }

    private static ReportPayload sealed(long requestId, String banned, SecretKey key) throws Exception {
        return ReportPayload.sealed(requestId, List.of(), List.of(), List.of(banned), List.of(), List.of(), List.of(), List.of(), key);
    }

    /** Sends a report from the client and returns the detection notices that follow. */
    private static List<String> send(ReportPayload report) {
        ClientPlayNetworking.send(report);
        // One tick is enough for the server to handle the report; other output lines are dropped.
        return TestHost.run("tick").stream().filter(l -> l.startsWith(NOTICE)).toList();
    }
}
