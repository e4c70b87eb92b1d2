package net.velriro.cosmetics;

import host.CosmeticsBackend;
import net.velriro.TestHost;
import net.velriro.adminapi.api.CosmeticsAdminClient;
import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.velriro.client.cosmetics.network.CosmeticApiClient;
import net.velriro.client.cosmetics.network.WsClientManager;
import net.velriro.client.cosmetics.pet.ClientPetManager;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The cosmetics session against the local backend: the token the game server sends (played with s2c), the catalogue,
 * a player's cosmetics, equipping through the API and the live updates of the WebSocket, and the pet that follows.
 */
class CosmeticsJobsTest {

    private static UUID steve() {
        return TestHost.get().player().method_5667();
    }

    /** Runs client ticks until the condition holds (the API and the socket answer on their own threads). */
    private static void await(String what, BooleanSupplier condition) {
        // Thirty seconds at most; when time runs out the final assert fails with the description
        // instead of hanging.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each tick lets the client apply what the other threads answered; the sleep gives
            // those threads time to answer.
            TestHost.run("tick");
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    private static List<String> sendToken(String token) {
        // The expiry is epoch millis one day ahead: 86_400_000 ms is 24 hours.
        return TestHost.run("s2c velriro:cosmetics_session_token " + token + " " + (System.currentTimeMillis() + 86_400_000L));
    }

    /** A valid session: the catalogue is loaded and the socket is open. */
    private static void session() {
        // A fetch still flying with an older, refused token may answer 401 after this one arrives and make the client
        // drop it: then the server sends a fresh token, as a game server answering the client's request would.
        for (int attempt = 0; attempt < 3; attempt++) {
            // Each attempt signs a fresh token with the current time, so a retry never resends a
            // refused one.
            List<String> out = sendToken(CosmeticsBackend.token(steve(), System.currentTimeMillis() + 86_400_000L));
            assertTrue(out.contains("[s2c] velriro:cosmetics_session_token"), out.toString());
            await("catalogue loaded", () -> CosmeticRegistry.get("sombrero_copa") != null);
            // The socket gets ten seconds per attempt after the catalogue has loaded; three failed
            // attempts fail the test.
            long deadline = System.currentTimeMillis() + 10_000;
            while (!WsClientManager.isConnected() && System.currentTimeMillis() < deadline) TestHost.run("tick");
            if (WsClientManager.isConnected()) return;
        }
        throw new AssertionError("socket open");
    }

    private static PlayerCosmetics cosmetics() {
        return CosmeticManager.getInstance().getCosmetics(steve());
    }

    @Test
    void tokenCatalogueOwnedAndEquippedThroughTheBackend() {
        assertTrue(CosmeticsAdminClient.grant(steve(), CosmeticsAdminClient.Slot.HAT, "sombrero_copa").ok());
        session();

        CosmeticDefinition hat = CosmeticRegistry.get("sombrero_copa");
        assertEquals(CosmeticType.HAT, hat.type());
        assertEquals("velriro-client:geo/sombrero_copa.geo.json", hat.modelLocation().toString());
        assertEquals("velriro-client:cosmetics/corona_real", CosmeticRegistry.get("corona_real").modelLocation().toString());

        // Clearing the player forces a fresh fetch, so the owned list reflects the grant made
        // above.
        CosmeticManager.getInstance().clearPlayer(steve());
        await("player's cosmetics fetched", () -> cosmetics() != null);
        assertTrue(cosmetics().ownedHats().contains("sombrero_copa"), cosmetics().toString());

        CosmeticApiClient.equipCosmetic(steve(), CosmeticType.HAT, "sombrero_copa");
        await("equip pushed back on the socket", () -> "sombrero_copa".equals(cosmetics().hatId()));
        // A null id unequips the slot; the wait ends when hatId reads null.
        CosmeticApiClient.equipCosmetic(steve(), CosmeticType.HAT, null);
        await("unequip pushed back", () -> cosmetics().hatId() == null);
    }

    @Test
    void theBackendRefusesWhatTheSessionDoesNotAllow() {
        session();
        // Not owned: the backend answers 403 and pushes nothing.
        CosmeticApiClient.equipCosmetic(steve(), CosmeticType.HAT, "corona_real");
        // Five ticks give the refusal time to arrive; the check also passes while the cosmetics
        // are still unknown.
        TestHost.run("tick 5");
        assertFalse("corona_real".equals(cosmetics() == null ? null : cosmetics().hatId()));

        // A token signed with another secret: the API answers 401 and the client asks the game server for a new one
        // (played here: the request prints unhandled); until the answer the player's cosmetics stay unknown.
        long asked = requests();
        String forged = CosmeticsBackend.token(steve(), System.currentTimeMillis() + 86_400_000L);
        // Header and payload are kept and only the part after the last dot is replaced, so the
        // token still splits into its parts but its signature no longer matches.
        forged = forged.substring(0, forged.lastIndexOf('.') + 1) + "AAAA";
        sendToken(forged);
        await("socket refused", () -> !WsClientManager.isConnected());
        UUID stranger = UUID.nameUUIDFromBytes("OfflinePlayer:Nadie".getBytes());
        assertNull(CosmeticManager.getInstance().getCosmetics(stranger));
        // requests() counts every request line printed so far, so it is compared with the count
        // taken before the forged token was sent.
        await("401: a new token asked for", () -> requests() > asked);
        assertNull(CosmeticManager.getInstance().getCosmetics(stranger), "nothing stored");

        session(); // the game server's answer
        UUID other = UUID.nameUUIDFromBytes("OfflinePlayer:Otro".getBytes());
        assertNull(CosmeticManager.getInstance().getCosmetics(other));
        // A 404 stores PlayerCosmetics.EMPTY, which differs from null (not fetched yet).
        await("unknown player: 404 gives no cosmetics", () -> PlayerCosmetics.EMPTY.equals(CosmeticManager.getInstance().getCosmetics(other)));
    }

    @Test
    void theEquippedPetFollowsThePlayer() throws Exception {
        UUID steve = steve();
        // Not granted: the game server equips it (the Cosméticos shop test buys it).
        session();
        assertTrue(CosmeticsAdminClient.equip(steve, CosmeticsAdminClient.Slot.PET, "mini_charmander").ok());
        await("pet equipped live", () -> cosmetics() != null && "mini_charmander".equals(cosmetics().petId()));
        try {
            // Forty ticks let the pet settle; standing on block 40,40 puts the player at its
            // centre, 40.5,40.5.
            TestHost.run("tp 40 65 40", "tick 40");
            Object pet = ClientPetManager.getInstance().getStates().get(steve);
            assertNotNull(pet, "a pet state for the player");
            double d = distance(pet, 40.5, 40.5);
            // The pet must keep between 0.7 and 1.6 blocks from the player.
            assertTrue(d >= 0.7 && d <= 1.6, "kept on its leash: " + d);

            // 360 blocks away, far beyond 100, so a single tick must place the pet next to the
            // player.
            TestHost.run("tp 400 65 40", "tick");
            d = distance(ClientPetManager.getInstance().getStates().get(steve), 400.5, 40.5);
            assertTrue(d <= 1.6, "teleported next to the player past 100 blocks: " + d);
        } finally {
            // The pet is taken off and the player sent back to 0 65 0 even on failure, so later
            // tests start without a pet at the origin.
            CosmeticApiClient.equipCosmetic(steve, CosmeticType.PET, null);
            await("pet taken off", () -> cosmetics().petId() == null);
            TestHost.run("tp 0 65 0");
        }
    }

    private static long requests() {
        return TestHost.output().stream().filter(l -> l.startsWith("[c2s unhandled] velriro:cosmetics_session_token_request")).count();
    }

    private static double distance(Object pet, double x, double z) throws Exception {
        // The fields are read by name through reflection; renaming curX or curZ breaks this
        // helper.
        Field cx = pet.getClass().getDeclaredField("curX");
        Field cz = pet.getClass().getDeclaredField("curZ");
        cx.setAccessible(true);
        cz.setAccessible(true);
        // Only the horizontal distance counts; height is ignored.
        return Math.hypot(cx.getDouble(pet) - x, cz.getDouble(pet) - z);
    }
}
