package net.velriro.quests;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mongodb.client.model.Filters;
import net.velriro.TestHost;
import net.velriro.dbhelper.RedisManager;
import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.quests.event.QuestRedisListener;
import net.velriro.quests.manager.QuestManager;
import org.bson.Document;
import redis.clients.jedis.Jedis;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the quest tests share: quests put on the network as another server would, and reading stored progress. */
final class Misiones {

    private Misiones() {}

    static UUID uuid(String name) {
        // Offline-mode UUID: a name-based UUID of "OfflinePlayer:" + name, the one the server
        // gives offline players.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A quest of that type with those tasks (JSON objects, comma separated) and rewards. */
    static String mision(String id, String type, String tasks, String rewards) {
        // Tasks and rewards are inserted raw, so an empty string gives an empty array.
        return """
                {"id":"%s","title":"Mision %s","description":"Prueba","type":"%s","x":0,"y":0,"icon":"minecraft:paper",
                 "tasks":[%s],"rewards":[%s]}""".formatted(id, id, type, tasks, rewards);
    }

    /** Publishes on the quest channel (as another server does) and returns what the host printed until it arrived. */
    static List<String> publicar(String message, BooleanSupplier arrived) {
        // Right after the start this server's subscription may not be up yet: publish again until it arrives.
        int from = TestHost.output().size();
        // Up to 20 publishes, each followed by up to 25 rounds of 20 ms, about 10 s in all.
        for (int i = 0; i < 20 && !arrived.getAsBoolean(); i++) {
            try (Jedis jedis = RedisManager.getJedis()) {
                jedis.publish(QuestRedisListener.CHANNEL, message);
            }
            esperar(arrived, 25);
        }
        List<String> all = TestHost.output();
        // Math.min keeps subList valid if the log got shorter since "from" was read.
        List<String> out = new ArrayList<>(all.subList(Math.min(from, all.size()), all.size()));
        assertTrue(arrived.getAsBoolean(), "no llegó: " + message);
        return out;
    }

    /** Publishes a quest (PUBLISHED) and waits until this server's catalogue has it. */
    static List<String> publicarMision(String json) {
        String id = JsonParser.parseString(json).getAsJsonObject().get("id").getAsString();
        return publicar("PUBLISHED:" + json, () -> QuestManager.getInstance().getActiveQuests().containsKey(id));
    }

    /** Runs the host's queued work until the condition holds (at most a few seconds); returns what it printed. */
    static List<String> esperar(BooleanSupplier condition, int rounds) {
        int from = TestHost.output().size();
        // 200 rounds gives about 4 s of sleeping plus the queued work. An interrupt restores the
        // flag and stops waiting.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            TestHost.get().settle();
        }
        // Settle once more even when the condition already held, so its queued work is printed
        // too.
        TestHost.get().settle();
        List<String> all = TestHost.output();
        return new ArrayList<>(all.subList(Math.min(from, all.size()), all.size()));
    }

    /** The player's stored progress document in misiones_progreso (null if none). */
    static JsonObject documento(String player) {
        Document doc = VelriroDBApi.getCollection("misiones_progreso").find(Filters.eq("_id", uuid(player).toString())).first();
        return doc == null ? null : JsonParser.parseString(doc.toJson()).getAsJsonObject();
    }

    /** The stored progress of one quest of the player (null if none). */
    static JsonObject progreso(String player, String questId) {
        JsonObject doc = documento(player);
        return doc == null || !doc.getAsJsonObject("quests").has(questId) ? null
                : doc.getAsJsonObject("quests").getAsJsonObject(questId);
    }

    /** The stored task counters of one quest of the player. */
    static List<Integer> tareas(String player, String questId) {
        JsonObject p = progreso(player, questId);
        List<Integer> out = new ArrayList<>();
        // No progress gives an empty list, not null.
        if (p != null) for (var e : (JsonArray) p.get("taskProgress")) out.add(e.getAsInt());
        return out;
    }
}
