/*
 * Runs the server's anti-cheat jobs end to end through TestHost, which takes console-style lines
 * (rejoin, tick, join, menu clicks, commands) and returns the logged output lines each test
 * searches. The tests share the host's state: the player Steve, the Mongo collections of
 * detections and config, and the challenge key pair. Several tests put that state back afterwards
 * (rejoin, /kick, withConfig restoring files) so later tests start from a known server. Since the
 * client refuses the server's key, any test needing a session calls SecurityFixture.sendAck, and
 * the next tick then carries the server's query and the client's report.
 */
package net.velriro.security;

import com.mongodb.client.model.Filters;
import net.velriro.TestHost;
import net.velriro.dbhelper.MongoManager;
import net.velriro.main.security.config.SecuritySignatures;
import net.velriro.main.security.config.ServerConfig;
import net.velriro.main.security.crypto.KeyExchange;
import net.velriro.main.security.detection.DetectionRegistry;
import net.velriro.main.security.network.HandshakePayload;
import org.bson.Document;
import org.junit.jupiter.api.Test;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The anti-cheat jobs through the host: handshake, challenge and report, the unverified gate, the admin command, config sync, version ping. */
class SecurityJobsTest {

    /**
     * The join test expects the hex SHA-256 of the key sent at join to differ from this value,
     * matching the client sending no ack.
     */
    private static final String PIN = "320bee4e912e73ca56d836ed23cc0ed1c419bfd842bc153c86faf2dd236557e9";

    @Test
    void joinSendsTheMongoKeyAndTheClientRefusesItOverThePin() throws Exception {
        List<Object> handshakes = new ArrayList<>();
        // tapping keeps each handshake payload but still delivers it, so the client's own reaction
        // (a baseline report and no ack) appears in out.
        List<String> out = SecurityFixture.tapping("velriro:handshake", handshakes, "rejoin");
        assertTrue(out.contains("[s2c] velriro:handshake"), out.toString());
        assertTrue(out.contains("[c2s] velriro:report"), "baseline report on join: " + out);
        assertFalse(out.contains("[c2s] velriro:handshake_ack"), out.toString());

        // The first kept payload comes from this rejoin; its blobA must be exactly the encoded
        // public half of the current challenge key pair.
        byte[] sent = ((HandshakePayload) handshakes.get(0)).blobA();
        assertArrayEquals(KeyExchange.encodePublicKey(SecuritySignatures.getChallengeKeyPair().getPublic()), sent);
        // The digest of those same bytes is hex-encoded and compared with PIN, which is why the
        // test also expects no handshake_ack.
        assertNotEquals(PIN, HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(sent)));
    }

    @Test
    void sealedReportWithABannedClassIsStoredAndKicks() throws Exception {
        // The test class itself is loaded in the running JVM, so a client class scan finds it;
        // listing it under both reto and baneados makes the report name it.
        String banned = SecurityJobsTest.class.getName();
        // Steve's id string, the key that getDetectionsByPlayer is queried with after the config
        // is restored.
        String steve = TestHost.get().player().method_5845();
        try {
            SecurityFixture.withConfig(Map.of("clases.json", "{\"reto\": [\"" + banned + "\"], \"baneados\": [\"" + banned + "\"]}"), () -> {
                // The client must hold the session key to unpack the query and seal its report.
                SecurityFixture.sendAck(true);
                // One tick is enough for the whole round: query out, report back, then a kick
                // whose message lists the class.
                List<String> out = TestHost.run("tick");
                assertTrue(out.contains("[s2c] velriro:query"), out.toString());
                assertTrue(out.contains("[c2s] velriro:report"), out.toString());
                assertTrue(out.contains("[kick Steve] [VelriRoSecurity] Se ha detectado algo no permitido en tu cliente:"), out.toString());
                assertTrue(out.contains("CLASE: " + banned), out.toString());
            });
            // The detection outlives the config restore because it is stored, not derived from the
            // current lists.
            assertTrue(DetectionRegistry.getDetectionsByPlayer(steve).stream()
                    .anyMatch(d -> d.detectedMod.equals("CLASE: " + banned) && d.playerName.equals("Steve")));
        } finally {
            // Steve was kicked, so rejoin brings him back for the tests that follow.
            TestHost.run("rejoin");
        }
    }

    @Test
    void unverifiedPlayersAreReportedToOpsThenKickedUnderKickPolicy() throws Exception {
        // Alba never acks, so after 500 ticks she is past the timeout; under the default policy
        // only ops are told.
        List<String> out = TestHost.run("join Alba", "tick 500");
        assertTrue(out.contains("[chat] [Seguridad] Alba no ha verificado su cliente a tiempo."), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[kick Alba]")), out.toString());

        // The KICK settings keep an 8 s timeout, 160 ticks at 20 ticks per second, well inside the
        // 500 ticks run for Bruno.
        SecurityFixture.withConfig(Map.of("ajustes.json", SecurityFixture.settings("KICK", "KICK", true)), () -> {
            List<String> kicked = TestHost.run("join Bruno", "tick 500");
            assertTrue(kicked.contains("[kick Bruno] [VelriRoSecurity] No se pudo verificar tu cliente a tiempo."), kicked.toString());
            assertTrue(kicked.contains("[chat] [Seguridad] Bruno no ha verificado su cliente a tiempo."), kicked.toString());
            // Only the player who timed out in this run is kicked; Alba and Steve, already
            // settled, are left alone.
            assertFalse(kicked.stream().anyMatch(l -> l.startsWith("[kick Alba]") || l.startsWith("[kick Steve]")), kicked.toString());
        });
        // Alba was never kicked, so she is removed here to keep her out of later tests.
        TestHost.run("/kick Alba");
    }

    @Test
    void detectionsMenuLeadsToThePlayerActions() {
        TestHost.run("join Carla");
        String carla = TestHost.get().server().method_3760().byName("Carla").method_5845();
        // The detection is added straight to the registry, with 31 as its total mods, so the menu
        // has an entry for Carla.
        DetectionRegistry.addDetection("Carla", carla, "MOD: wurst", 31);

        List<String> out = TestHost.run("/diosescheatdetector", "menu");
        assertTrue(out.contains("[menu] Seguridad » Historial"), out.toString());
        assertTrue(out.contains("[chat] [Seguridad] Abriendo el historial de detecciones..."), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  slot 49: Estadísticas")), out.toString());
        // slotOf finds Carla's entry in the printed menu; clicking it opens her action menu, which
        // lists each detection with its stored timestamp.
        out = TestHost.run("menuclick " + slotOf(out, "Carla"), "menu");
        assertTrue(out.contains("[menu] §6§lAcciones — §eCarla"), out.toString());
        assertTrue(out.contains("      Detectado: MOD: wurst"), out.toString());
        assertTrue(out.contains("      • MOD: wurst (" + DetectionRegistry.getDetectionsByPlayer(carla).get(0).timestamp + ")"), out.toString());

        // Slot 10 teleports Steve to Carla and closes the menu.
        out = TestHost.run("menuclick 10");
        assertTrue(out.contains("[chat] Teleported Steve to Carla"), out.toString());
        assertTrue(out.contains("[menu] closed"), out.toString());

        out = TestHost.run("/diosescheatdetector", "menu");
        // The history menu is reopened for each action because the previous action closed it; slot
        // 12 kicks.
        out = TestHost.run("menuclick " + slotOf(out, "Carla"), "menuclick 12");
        assertTrue(out.contains("[kick Carla] §c[VelriRoSecurity] Expulsado por un administrador"), out.toString());

        out = TestHost.run("join Carla", "/diosescheatdetector", "menu");
        // Slot 14 bans, so the join right after it is refused and the host logs the ban.
        out = TestHost.run("menuclick " + slotOf(out, "Carla"), "menuclick 14", "join Carla");
        assertTrue(out.contains("[kick Carla] You are banned from this server."), out.toString());
        assertTrue(out.contains("[host] Carla is banned"), out.toString());
    }

    @Test
    void adminSubcommands() throws Exception {
        var detections = MongoManager.getDatabase().getCollection("security_detections");
        // Inserted straight into Mongo with a timestamp 10 days back (10·24·3600·1000 =
        // 864,000,000 ms) so the age cleanup has something older than 5 days.
        detections.insertOne(new Document("playerName", "Vieja").append("playerUUID", "vieja").append("detectedMod", "MOD: xray")
                .append("totalMods", 3).append("timestamp", System.currentTimeMillis() - 10L * 24 * 3600 * 1000));
        DetectionRegistry.addDetection("Nueva", "nueva", "MOD: xray", 3);

        // Only the 10-day-old row passes the 5-day cutoff; the one just added through the registry
        // stays, as the next assert checks.
        List<String> out = TestHost.run("/diosescheatdetector limpiar antiguos 5");
        assertTrue(out.contains("[chat] [Seguridad] Se han borrado 1 detecciones de hace más de 5 días."), out.toString());
        assertEquals(1, DetectionRegistry.getDetectionsByPlayer("nueva").size());
        out = TestHost.run("/diosescheatdetector limpiar todo");
        assertTrue(out.contains("[chat] [Seguridad] Se han borrado todas las detecciones."), out.toString());
        assertEquals(0, DetectionRegistry.getDetectionCount());

        // The old public key is kept so an ack wrapped with it can be sent after regeneration.
        byte[] before = SecuritySignatures.getChallengeKeyPair().getPublic().getEncoded();
        out = TestHost.run("/diosescheatdetector genkeys");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[chat] [Seguridad] Nuevo par de claves del reto generado.")), out.toString());
        assertFalse(java.util.Arrays.equals(before, SecuritySignatures.getChallengeKeyPair().getPublic().getEncoded()));
        // The server can no longer unwrap an ack for the replaced key, so no query follows.
        SecurityFixture.sendAck(KeyExchange.decodePublicKey(before), true);
        assertFalse(TestHost.run("tick").contains("[s2c] velriro:query"), "an ack for the old key opens nothing");
        SecurityFixture.sendAck(true);
        assertTrue(TestHost.run("tick").contains("[s2c] velriro:query"), "the server uses the new key");
    }

    @Test
    void auditDumpsReportsInsteadOfSanctioning() throws Exception {
        // Audit starts off, so a banned mod would normally sanction the player.
        assertTrue(TestHost.run("/diosescheatdetector audit").contains("[chat] [Seguridad] Auditoría: desactivado"));
        SecurityFixture.withConfig(Map.of("mods.json", "{\"baneados\": [\"geckolib\"]}"), () -> {
            try {
                List<String> out = TestHost.run("/diosescheatdetector audit on");
                assertTrue(out.contains("[chat] [Seguridad] Auditoría activada: cada informe se vuelca a archivo y no se aplican sanciones."), out.toString());
                // geckolib is a mod the client reports, so with it banned and audit on the report
                // arrives without a kick.
                SecurityFixture.sendAck(true);
                out = TestHost.run("tick");
                assertTrue(out.contains("[c2s] velriro:report"), out.toString());
                assertFalse(out.stream().anyMatch(l -> l.startsWith("[kick Steve]")), out.toString());
            } finally {
                // Audit is turned off inside the withConfig body, so it is already off when the
                // files are put back and reloaded.
                TestHost.run("/diosescheatdetector audit off");
            }
        });
        java.nio.file.Path dir = net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir().resolve("security-audit");
        try (var files = java.nio.file.Files.list(dir)) {
            // The dump file is found by its audit-Steve- prefix; it names the player and lists
            // geckolib on a line of its own.
            String dump = java.nio.file.Files.readString(files.filter(p -> p.getFileName().toString().startsWith("audit-Steve-")).findFirst().orElseThrow());
            assertTrue(dump.contains("Jugador: Steve"), dump);
            assertTrue(dump.contains("\ngeckolib\n"), dump);
        }
    }

    @Test
    void configuratorPublishesListsAndReaderOnlyReadsThem() throws Exception {
        var config = MongoManager.getDatabase().getCollection("security_config");
        // With the default settings this server is the configurator, so reloading publishes the
        // lists to the server_config document in security_config.
        SecurityFixture.withConfig(Map.of("mods.json", "{\"baneados\": [\"mod-publicado\"]}"), () -> {
            assertEquals(List.of("mod-publicado"), ServerConfig.getBannedMods());
            assertEquals(List.of("mod-publicado"), config.find(Filters.eq("_id", "server_config")).first().getList("banned_mods", String.class));

            // The nested settings make the server a reader with a different local mod list, which
            // it must not publish.
            SecurityFixture.withConfig(Map.of("ajustes.json", SecurityFixture.settings("ALERT_ONLY", "KICK", false),
                    "mods.json", "{\"baneados\": [\"mod-local\"]}"), () -> {
                assertTrue(TestHost.output().contains("[chat] [Seguridad] Configuración recargada. Este servidor es lector: las listas se leen de la base de datos."));
                // The reader takes its banned mods from Mongo, so it still sees what the
                // configurator published.
                assertEquals(List.of("mod-publicado"), ServerConfig.getBannedMods(), "a reader server leaves Mongo as the configurator left it");
            });
        });
        // After both levels are restored, the last reload reports publishing again, so the default
        // settings are back to the configurator.
        assertTrue(TestHost.output().contains("[chat] [Seguridad] Configuración recargada y publicada en la base de datos."));
    }

    @Test
    void clientAnswersTheVersionPingOfTheConfigurationPhase() {
        // The ping is sent during the configuration phase; the host has no server handler there,
        // so the client's pong shows as unhandled with its version.
        List<String> out = TestHost.run("s2c velriro:gate_ping");
        assertTrue(out.contains("[s2c config] velriro:gate_ping"), out.toString());
        assertTrue(out.contains("[c2s config unhandled] velriro:gate_pong GatePongPayload[version=1.0.0]"), out.toString());
    }

    /** The slot of the detections menu whose entry is about {@code player}. */
    private static int slotOf(List<String> menu, String player) {
        // Each menu entry prints its slot line before its Jugador line, so the most recent slot
        // seen belongs to the player found.
        int slot = -1;
        for (String line : menu) {
            // "  slot " is 7 characters, so for "  slot 49: Estadísticas" the substring up to the
            // colon is "49".
            if (line.startsWith("  slot ")) slot = Integer.parseInt(line.substring(7, line.indexOf(':')));
            if (line.equals("      Jugador: " + player)) return slot;
        }
        throw new AssertionError("no entry for " + player + " in " + menu);
    }
}
