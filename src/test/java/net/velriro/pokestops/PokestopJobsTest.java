/*
 * Drives the pokéstop feature end to end through the shared TestHost, using player commands, block
 * clicks and chunk generation, then reads the Mongo collections and Redis keys the feature writes.
 * A one-time setup writes a tiers file that has a fixed-loot "prueba" tier and reloads it, so the
 * tests can assert exact reward counts. Each test registers its stop at its own coordinates and
 * removes it at the end, because the host, the databases, the player's inventory and the config
 * files are shared by every test. Network behaviour is simulated by publishing raw events on the
 * Redis event channel, as another server of the network would.
 */
package net.velriro.pokestops;

import com.google.gson.JsonParser;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.velriro.TestHost;
import net.velriro.client.pokestops.PokestopModel;
import net.velriro.dbhelper.RedisManager;
import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.pokestops.block.PokestopBlockEntity;
import net.velriro.pokestops.block.PokestopDummyBlock;
import net.velriro.pokestops.config.PokestopConfigManager;
import net.velriro.pokestops.model.PokestopLocation;
import net.velriro.quests.manager.QuestManager;
import net.velriro.quests.quest.Quest;
import org.bson.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import redis.clients.jedis.Jedis;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Poképaradas: /pokestops, el reclamo con cooldown, la sincronización por red y el worldgen, por el host. */
class PokestopJobsTest {

    /**
     * Must equal the worldKey written into the hand-made network payloads below, or the position
     * and chunk lookups would miss those stops.
     */
    private static final String WORLD = "minecraft:overworld";
    /** Tier de prueba con loot fijo: 2 Poké Balls por reclamo. */
    private static final String TIERS = """
            tiers:
              - name: normal
                weight: 100.0
                cooldown-seconds: 1800
                rolls: 2
                loot:
                  - item: "cobblemon:poke_ball"
                    min-count: 1
                    max-count: 3
                    weight: 60.0
                    chance: 1.0
              - name: prueba
                weight: 1.0
                cooldown-seconds: 600
                rolls: 1
                loot:
                  - item: "cobblemon:poke_ball"
                    min-count: 2
                    max-count: 2
                    weight: 1.0
                    chance: 1.0
            """;

    @BeforeAll
    static void tiersConPrueba() throws Exception {
        // Called first so the host, and with it the loader whose config directory the next line
        // resolves, exists before any file is written.
        TestHost.get();
        // Overwrites tiers.yml. "prueba" has one roll, min = max = 2, chance 1.0 and a 600 s
        // cooldown, so every claim gives exactly 2 balls.
        Files.writeString(config("tiers.yml"), TIERS);
        List<String> out = TestHost.run("/pokestops reload");
        // The chat line only confirms that the reload was sent to the network, so the next line
        // checks that the tier really reached memory.
        assertTrue(out.contains("[chat] [PokeStops] Petición de recarga enviada a la red."), out.toString());
        assertNotNull(PokestopConfigManager.getInstance().getTierByName("prueba"));
    }

    @Test
    void addClaimCooldownAndRemove() {
        // The stop is registered at the player's own position, which the teleport sets to (3000,
        // 65, 3000).
        List<String> out = TestHost.run("tp 3000 65 3000", "/pokestops add prueba");
        assertTrue(out.contains("[chat] [PokeStops] Poképarada 'prueba' registrada en (3000, 65, 3000)."), out.toString());
        class_3218 world = TestHost.get().server().overworld();
        class_2338 base = new class_2338(3000, 65, 3000);
        assertTrue(world.method_8320(base).method_27852(PokestopsModule.POKESTOP_BLOCK));
        // A stop is four blocks tall: the base and three dummies above it, whose OFFSET equals
        // their height above the base (1, 2, 3).
        for (int i = 1; i <= 3; i++) {
            assertEquals(i, world.method_8320(base.method_10086(i)).method_11654(PokestopDummyBlock.OFFSET));
        }
        PokestopBlockEntity be = (PokestopBlockEntity) world.method_8321(base);
        // BeamRadius is read from the block entity's serialized data, not from the tiers file.
        assertEquals(32, be.method_16887(null).method_10550("BeamRadius"));
        Document stored = VelriroDBApi.getCollection("pokestop_locations")
                .find(Filters.and(Filters.eq("x", 3000), Filters.eq("z", 3000))).first();
        assertEquals("prueba", stored.getString("tierName"));
        // A stop that is not on cooldown renders the "_open" texture; the assertion after the
        // claim expects "_close".
        assertTrue(new PokestopModel().getTextureResource(be).method_12832().endsWith("_open.png"));

        // This is a baseline, not zero, because the player's inventory carries over from the other
        // tests.
        int balls = count("cobblemon:poke_ball");
        out = TestHost.run("use 3000 65 3000");
        assertTrue(out.contains("[chat] ¡Has recibido recompensas de la poképarada prueba!"), out.toString());
        // The cooldown_sync packet is what the client side uses for isClientOnCooldown and the
        // texture choice checked below.
        assertTrue(out.contains("[s2c] velriro-pokestops:cooldown_sync"), out.toString());
        assertEquals(balls + 2, count("cobblemon:poke_ball"));
        assertTrue(be.isClientOnCooldown());
        assertTrue(new PokestopModel().getTextureResource(be).method_12832().endsWith("_close.png"));
        try (Jedis jedis = RedisManager.getJedis()) {
            // The key's TTL follows the tier's 600 s cooldown; checking for more than 590 leaves
            // up to 10 s for the steps in between.
            assertTrue(jedis.ttl(cooldownKey(stored.getString("_id"))) > 590);
        }

        // This clicks the second dummy (y 67), which must resolve to the same stop. For example,
        // 600 s minus a few elapsed seconds is about 599 s, which is printed as "9min".
        out = TestHost.run("use 3000 67 3000");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[chat] Ya recogiste esta poképarada. Tiempo restante: 9min")), out.toString());
        assertEquals(balls + 2, count("cobblemon:poke_ball"));

        // The removal runs from 4 and 3 blocks away from the base, so remove finds a stop near the
        // player, not only exactly at the player's position.
        out = TestHost.run("tp 3004 65 3003", "/pokestops remove", "use 3000 65 3000");
        assertTrue(out.contains("[chat] [PokeStops] Poképarada eliminada en (3000, 65, 3000)."), out.toString());
        // After removal the click returns the host's plain field_5811 result, with no reward chat.
        assertTrue(out.contains("[host] use 3000 65 3000 -> field_5811"), out.toString());
        // i starts at 0 here so that the base is checked as well as the three dummies.
        for (int i = 0; i <= 3; i++) assertTrue(world.method_8320(base.method_10086(i)).method_27852(class_2246.field_10124));
        assertNull(VelriroDBApi.getCollection("pokestop_locations").find(Filters.eq("_id", stored.getString("_id"))).first());
    }

    @Test
    void twoClicksInARowClaimOnce() {
        TestHost.run("tp 3600 65 3600", "/pokestops add prueba");
        int balls = count("cobblemon:poke_ball");
        // The second click comes before the first one's claim has finished.
        class_2338 base = new class_2338(3600, 65, 3600);
        // Both clicks are queued before settle runs the pending work, so the second one reaches
        // the stop while the first claim is still in flight.
        TestHost.get().use(base);
        TestHost.get().use(base);
        TestHost.get().settle();
        // Exactly +2, not +4: the claim in flight must keep the second click from claiming again.
        assertEquals(balls + 2, count("cobblemon:poke_ball"));
        TestHost.run("/pokestops remove");
    }

    @Test
    void cooldownFallsBackToMongoAndEnds() {
        // A first claim writes the cooldown to both Redis and Mongo.
        TestHost.run("tp 3100 65 3100", "/pokestops add prueba", "use 3100 65 3100");
        String id = PokestopConfigManager.getInstance().getPokestopAt(WORLD, 3100, 65, 3100).getId();
        String playerId = TestHost.get().player().method_5667().toString();
        try (Jedis jedis = RedisManager.getJedis()) {
            // Only the Redis copy is deleted, so the refusal below can only come from the Mongo
            // pokestop_cooldowns document.
            jedis.del(cooldownKey(id));
        }
        List<String> out = TestHost.run("use 3100 65 3100");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[chat] Ya recogiste esta poképarada.")), "cooldown read from Mongo: " + out);

        // The Mongo _id is "<playerUuid>:<stopId>". Setting expireAt one second in the past makes
        // the stored cooldown count as over, so the next click claims again.
        VelriroDBApi.getCollection("pokestop_cooldowns").updateOne(Filters.eq("_id", playerId + ":" + id),
                Updates.set("expireAt", new Date(System.currentTimeMillis() - 1000)));
        out = TestHost.run("use 3100 65 3100");
        assertTrue(out.contains("[chat] ¡Has recibido recompensas de la poképarada prueba!"), "expired: " + out);
        TestHost.run("/pokestops remove");
    }

    @Test
    void claimCountsForPokestopQuests() {
        // A single task that needs one claim of a "prueba" stop, so the first claim finishes the
        // quest.
        Quest quest = Quest.fromJson(JsonParser.parseString("""
                {"id":"test_pokestop_claim","title":"Paradas","type":"BASICAS","active":true,
                 "tasks":[{"type":"POKESTOP_CLAIM","required":1,"tier":"prueba"}],"rewards":[]}""").getAsJsonObject());
        var server = TestHost.get().server();
        // The quest is activated only in this server's manager. The finally block removes it so
        // that claims in other tests don't count toward it.
        QuestManager.getInstance().onQuestActivated(quest, server);
        try {
            List<String> out = TestHost.run("tp 3200 65 3200", "/pokestops add prueba", "use 3200 65 3200");
            // Because required is 1, one claim both advances the quest (quest_delta) and completes
            // it (notify_quest).
            assertTrue(out.contains("[s2c] diosesmonmisiones:quest_delta"), out.toString());
            assertTrue(out.contains("[s2c] diosesmonmisiones:notify_quest"), out.toString());
        } finally {
            QuestManager.getInstance().removeQuestLocally(quest.getId(), server);
            TestHost.run("/pokestops remove");
        }
    }

    @Test
    void reloadPublishesTiersFileAndDropsMissingTiers() throws Exception {
        // The appended block uses the same indentation as the list entries, so "extra" becomes a
        // third item under tiers.
        Files.writeString(config("tiers.yml"), TIERS + """
                  - name: extra
                    cooldown-seconds: 60
                    loot:
                      - item: "cobblemon:great_ball"
                """);
        try {
            TestHost.run("/pokestops reload", "tp 3300 65 3300", "/pokestops add extra");
            // The reload publishes every tier in the file to pokestop_tiers, keyed by its name.
            assertNotNull(VelriroDBApi.getCollection("pokestop_tiers").find(Filters.eq("_id", "extra")).first());
        } finally {
            // The file is restored in finally, so later tests see the two original tiers even if
            // an assertion above fails.
            Files.writeString(config("tiers.yml"), TIERS);
            TestHost.run("/pokestops reload");
        }
        // A reload deletes pokestop_tiers documents whose tier is no longer in the file.
        assertNull(VelriroDBApi.getCollection("pokestop_tiers").find(Filters.eq("_id", "extra")).first());
        List<String> out = TestHost.run("/pokestops debug", "use 3300 65 3300");
        assertTrue(out.contains("[chat]  tiers en RAM : 2 — [normal, prueba]"), out.toString());
        // The stop at 3300 still exists but points to a dropped tier, so a click yields neither a
        // reward nor a cooldown sync.
        assertFalse(out.stream().anyMatch(l -> l.contains("recompensas") || l.contains("cooldown_sync")),
                "a stop whose tier is gone gives nothing: " + out);
        TestHost.run("/pokestops remove");
    }

    @Test
    void refusalsAndPermissionNodes() {
        // In order: an unknown tier is refused, remove with no stop here is refused, the first add
        // succeeds, and a second add at the same spot is refused.
        List<String> out = TestHost.run("tp 3400 65 3400", "/pokestops add legendario", "/pokestops remove",
                "/pokestops add prueba", "/pokestops add prueba");
        assertTrue(out.contains("[chat] El tier 'legendario' no existe en la configuración."), out.toString());
        assertTrue(out.contains("[chat] No hay ninguna poképarada registrada en tu posición."), out.toString());
        assertTrue(out.contains("[chat] Ya existe una poképarada en esta posición."), out.toString());
        // This removes the one add above that succeeded.
        TestHost.run("/pokestops remove");

        var host = TestHost.get();
        // The command is dispatched from the server's own command source, which has no player, so
        // the player-only check refuses it.
        host.server().method_3734().method_44252(host.server().method_3739(), "pokestops add prueba");
        assertTrue(TestHost.output().contains("[error Server] Este comando solo puede ejecutarlo un jugador."));

        // At level 0 only permission nodes grant access: the use node alone does not open debug,
        // and the separate debug node does.
        host.player().setPermissionLevel(0);
        try {
            out = TestHost.run("perm nautic.command.pokestop.use true", "/pokestops debug", "/pokestops remove");
            assertFalse(out.contains("[chat] [PokeStops DEBUG]"), out.toString());
            out = TestHost.run("perm nautic.command.pokestop.debug true", "/pokestops debug");
            assertTrue(out.contains("[chat] [PokeStops DEBUG]"), out.toString());
        } finally {
            TestHost.run("perm nautic.command.pokestop.use false", "perm nautic.command.pokestop.debug false");
            // Level 4 is restored so that the other tests keep running the commands as an
            // operator.
            host.player().setPermissionLevel(4);
        }
    }

    @Test
    void networkAddAndRemoveFromAnotherServer() throws Exception {
        PokestopConfigManager mgr = PokestopConfigManager.getInstance();
        // red-1 carries serverId "otro" and must stay out of this server's indexes. red-2 carries
        // "default", the serverId this host caches, as the assertions show.
        publishAsOtherServer("ADD:{\"id\":\"red-1\",\"worldKey\":\"minecraft:overworld\",\"serverId\":\"otro\","
                + "\"x\":3500,\"y\":65,\"z\":3501,\"tierName\":\"prueba\"}");
        publishAsOtherServer("ADD:{\"id\":\"red-2\",\"worldKey\":\"minecraft:overworld\",\"serverId\":\"default\","
                + "\"x\":3500,\"y\":65,\"z\":3500,\"tierName\":\"prueba\"}");
        // The position index is filled just before the chunk index: wait for both.
        await(() -> mgr.getPokestopAt(WORLD, 3500, 65, 3500) != null
                && !mgr.getPokestopsInChunk(WORLD, 3500 >> 4, 3500 >> 4).isEmpty());
        // 3500 >> 4 = 218 and 3501 >> 4 = 218, so both stops fall in chunk (218, 218), and only
        // this server's one is listed there.
        assertEquals(1, mgr.getPokestopsInChunk(WORLD, 3500 >> 4, 3500 >> 4).size());
        assertNull(mgr.getPokestopAt(WORLD, 3500, 65, 3501), "another server's stop is not cached here");

        // A REMOVE payload is "worldKey:x:y:z"; the world key itself contains a colon.
        publishAsOtherServer("REMOVE:minecraft:overworld:3500:65:3500");
        await(() -> mgr.getPokestopAt(WORLD, 3500, 65, 3500) == null
                && mgr.getPokestopsInChunk(WORLD, 3500 >> 4, 3500 >> 4).isEmpty());
    }

    @Test
    void worldgenPlacesSeparatedStopsAndChunkLoadRestoresThem() throws Exception {
        Path spawn = config("spawn.yml");
        String before = Files.readString(spawn);
        // Rarity 1 makes each new chunk a candidate. With separation 40, a stop in chunk 251 (x
        // 4016–4031) is at most about sqrt(31² + 15²) ≈ 34 blocks from one in chunk 250 (x
        // 4000–4015), so it is always refused.
        Files.writeString(spawn, before.replace("rarity-chunks: 32", "rarity-chunks: 1")
                .replace("min-separation-blocks: 128", "min-separation-blocks: 40"));
        try {
            // Each generate is followed by two ticks so that the spawn logic runs before the chunk
            // is inspected.
            TestHost.run("/pokestops reload", "chunk generate 250 250", "tick 2", "chunk generate 251 250", "tick 2");
            PokestopConfigManager mgr = PokestopConfigManager.getInstance();
            List<PokestopLocation> stops = mgr.getPokestopsInChunk(WORLD, 250, 250);
            assertEquals(1, stops.size());
            assertTrue(mgr.getPokestopsInChunk(WORLD, 251, 250).isEmpty(), "closer than min-separation");
            PokestopLocation stop = stops.get(0);
            assertEquals(65, stop.getY(), "on the surface");
            class_3218 world = TestHost.get().server().overworld();
            class_2338 base = new class_2338(stop.getX(), stop.getY(), stop.getZ());
            assertTrue(world.method_8320(base).method_27852(PokestopsModule.POKESTOP_BLOCK));
            assertNotNull(VelriroDBApi.getCollection("pokestop_locations").find(Filters.eq("_id", stop.getId())).first());

            // Breaking the base leaves the stored location in place, and the chunk load below
            // rebuilds the stop from that record.
            TestHost.run("break " + stop.getX() + " 65 " + stop.getZ());
            assertFalse(world.method_8320(base).method_27852(PokestopsModule.POKESTOP_BLOCK));
            List<String> out = TestHost.run("chunk generate 250 250", "tick 2");
            assertTrue(out.contains("[host] chunk 250 250 loaded"), out.toString());
            assertTrue(world.method_8320(base).method_27852(PokestopsModule.POKESTOP_BLOCK));
            // The rebuilt stop is full height again, with OFFSET 3 on the top dummy.
            assertEquals(3, world.method_8320(base.method_10086(3)).method_11654(PokestopDummyBlock.OFFSET));
        } finally {
            // The original spawn.yml is put back and reloaded, so other tests see the normal
            // rarity and separation.
            Files.writeString(spawn, before);
            TestHost.run("/pokestops reload");
        }
    }

    private static Path config(String file) {
        // This is the same folder that tiers.yml and spawn.yml are read from on reload.
        return FabricLoader.getInstance().getConfigDir().resolve("velriro-pokestops").resolve(file);
    }

    private static String cooldownKey(String pokestopId) {
        // The Redis cooldown key is "pokestop:cd:<playerUuid>:<stopId>", one key per player and
        // stop.
        return "pokestop:cd:" + TestHost.get().player().method_5667() + ":" + pokestopId;
    }

    private static int count(String id) {
        // The item is looked up by its namespaced id, and stacks are then matched by identity with
        // that item.
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        int n = 0;
        // Only the inventory list field_7547 is summed, so items in other inventory lists are not
        // counted.
        for (class_1799 stack : TestHost.get().player().method_31548().field_7547) {
            if (stack.method_7909() == item) n += stack.method_7947();
        }
        return n;
    }

    /** Publishes a pokéstop event as another server of the network does (VelriroDB over Redis). */
    private static void publishAsOtherServer(String payload) {
        try (Jedis jedis = RedisManager.getJedis()) {
            // The message is "sender|event|payload". A sender name other than this server's makes
            // the event go through the remote-event path.
            jedis.publish("velriro:dbhelper:events", "otro-servidor|POKESTOP_RELOAD_EXECUTE|" + payload);
        }
    }

    /**
     * This polls every 50 ms for up to 30 s. The final assertion checks the condition once more,
     * so a timeout fails the test instead of passing silently.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }
}
