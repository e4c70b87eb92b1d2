/*
 * Keeps quest state in step across servers over one Redis pub/sub channel. The static publish
 * methods send prefixed text messages, and each instance subscribes on a virtual thread and turns
 * incoming messages into QuestManager and client updates. Messages arrive on the subscriber
 * thread, so every handler passes its work to the server thread with server.execute. The volatile
 * fields are shared by start(), stop() and the subscriber task. stopRequested is never reset, so
 * an instance cannot start again after stop(). An unready Redis or a dropped subscription is
 * retried every 2 seconds until stop() is called.
 */
package net.velriro.quests.event;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.velriro.dbhelper.RedisManager;
import net.velriro.quests.QuestsConstants;
import net.velriro.quests.manager.QuestManager;
import net.velriro.quests.network.NetworkRegistry;
import net.velriro.quests.quest.Quest;
import net.velriro.threads.ModScheduledExecutor;
import net.velriro.threads.ModThreadPoolExecutor;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/**
 * Listener Redis para sincronización de misiones en tiempo real.
 * Canal: diosesmonmisiones:quest:sync
 *
 * Mensajes soportados:
 *   PUBLISHED:{questJson}   - una misión fue activada
 *   DELETED:{questId}       - una misión fue eliminada
 *   SHOW_QUEST:{questId}    - fijar una misión para todos
 *   HIDE_QUEST:             - quitar la misión fijada de todos
 */
public final class QuestRedisListener {

    /**
     * Used by both publishers and the subscriber, so a server running the listener also receives
     * the messages it publishes itself.
     */
    public static final String CHANNEL = "diosesmonmisiones:quest:sync";

    /**
     * handleMessage matches these prefixes with startsWith, and the text after the prefix is the
     * payload.
     */
    private static final String PREFIX_PUBLISHED   = "PUBLISHED:";
    private static final String PREFIX_DELETED     = "DELETED:";
    private static final String PREFIX_SHOW        = "SHOW_QUEST:";
    private static final String PREFIX_HIDE        = "HIDE_QUEST:";

    private static final Gson GSON = new Gson();

    /**
     * pubSub, listenerTask and subscriberConnection are replaced on each successful start and read
     * by stop() from another thread, hence volatile.
     */
    private volatile JedisPubSub  pubSub;
    private volatile Future<?>    listenerTask;
    private volatile Jedis        subscriberConnection;
    private volatile boolean      stopRequested;

    /** Inicia el listener; si Redis no está listo, reintenta en 2 segundos. */
    public void start(MinecraftServer server) {
        // Returns once stop() has set the flag, which also ends any retry chain scheduled below.
        if (stopRequested) return;

        if (!RedisManager.isConnected()) {
            QuestsConstants.LOGGER.warn("[Quests] Redis aún no está listo. Reintentando en 2s...");
            // Schedules a retry instead of blocking. The retry itself returns early if stop() has
            // run in the meantime.
            ModScheduledExecutor.schedule("pokepad", () -> start(server), 2L, TimeUnit.SECONDS);
            return;
        }

        // Keeps at most one live subscriber: calling start() while the task is still running does
        // nothing.
        if (listenerTask != null && !listenerTask.isDone()) {
            return;
        }

        pubSub = new JedisPubSub() {
            @Override
            public void onMessage(String channel, String message) {
                handleMessage(server, message);
            }
        };

        // Jedis subscribe blocks until unsubscribed or the connection fails, so it runs on a
        // virtual thread from the executor keyed "pokepad".
        listenerTask = ModThreadPoolExecutor.virtualForMod("pokepad").submit(() -> {
            try (Jedis j = RedisManager.newSubscriberConnection()) {
                // Published so stop() can close the socket and break the blocking subscribe from
                // outside.
                subscriberConnection = j;
                j.subscribe(pubSub, CHANNEL);
            } catch (Exception e) {
                // Failures caused by stop() closing the connection are expected, so they are
                // logged only when no stop was requested.
                if (!stopRequested) {
                    QuestsConstants.LOGGER.error("[Quests] Error inesperado en el listener Redis", e);
                }
            } finally {
                // Whether subscribe ended normally or by an exception, the finally block clears
                // the connection and, unless stopping, schedules a fresh start() 2 seconds later.
                subscriberConnection = null;
                if (!stopRequested) {
                    ModScheduledExecutor.schedule("pokepad", () -> start(server), 2L, TimeUnit.SECONDS);
                }
            }
        });

        // Logged as soon as the task is submitted, before the subscription is actually
        // established.
        QuestsConstants.LOGGER.info("[Quests] Listener Redis iniciado en canal '{}'.", CHANNEL);
    }

    /** Detiene el listener de forma limpia. */
    public void stop() {
        // Set first, so the subscriber task's catch and finally blocks treat the coming failure as
        // intentional and do not reschedule.
        stopRequested = true;

        if (pubSub != null && pubSub.isSubscribed()) {
            try {
                // Ends the blocking subscribe call cleanly. Closing the connection below covers
                // the case where this throws or the subscription was not yet active.
                pubSub.unsubscribe();
            } catch (Exception e) {
                QuestsConstants.LOGGER.warn("[Quests] Error al desuscribir de Redis", e);
            }
        }
        Jedis connection = subscriberConnection;
        if (connection != null) {
            connection.close();
        }
        if (listenerTask != null) {
            // Interrupts the task as a final step. cancel(true) on a finished task has no effect.
            listenerTask.cancel(true);
        }
    }

    /* ------------------------------------------------------------------ */
    /*  Despacho de mensajes                                                */
    /* ------------------------------------------------------------------ */

    private void handleMessage(MinecraftServer server, String message) {
        // A message matching no prefix is only logged. HIDE_QUEST: takes no payload, so any text
        // after it is ignored.
        if (message.startsWith(PREFIX_PUBLISHED)) {
            handleQuestPublished(server, message.substring(PREFIX_PUBLISHED.length()));
        } else if (message.startsWith(PREFIX_DELETED)) {
            handleQuestDeleted(server, message.substring(PREFIX_DELETED.length()));
        } else if (message.startsWith(PREFIX_SHOW)) {
            handleQuestShow(server, message.substring(PREFIX_SHOW.length()));
        } else if (message.startsWith(PREFIX_HIDE)) {
            handleQuestHide(server);
        } else {
            QuestsConstants.LOGGER.warn("[Quests] Mensaje Redis desconocido: {}", message);
        }
    }

    private void handleQuestPublished(MinecraftServer server, String questJson) {
        try {
            // Parsing happens on the subscriber thread, so malformed JSON is logged here and
            // nothing is queued on the server.
            Quest quest = Quest.fromJson(GSON.fromJson(questJson, JsonObject.class));
            server.execute(() -> QuestManager.getInstance().onQuestActivated(quest, server));
        } catch (Exception e) {
            QuestsConstants.LOGGER.error("[Quests] Error al deserializar misión desde Redis: {}", questJson, e);
        }
    }

    private void handleQuestDeleted(MinecraftServer server, String questId) {
        // Forwards any id unchanged. Whether an unknown id has any effect is decided inside
        // removeQuestLocally.
        server.execute(() -> QuestManager.getInstance().removeQuestLocally(questId, server));
    }

    private void handleQuestShow(MinecraftServer server, String questId) {
        server.execute(() -> {
            // Looks the id up among this server's active quests. An id that is not active here is
            // ignored, and the pinned quest stays as it was.
            Quest quest = QuestManager.getInstance().getActiveQuests().get(questId);
            if (quest != null) {
                QuestManager.getInstance().setPinnedQuestId(questId);
                // Serializes the quest once and sends the same JSON string to every online player.
                String json = GSON.toJson(quest.toJson());
                for (class_3222 p : server.method_3760().method_14571()) {
                    NetworkRegistry.sendShowQuestObjectives(p, json);
                }
            }
        });
    }

    private void handleQuestHide(MinecraftServer server) {
        server.execute(() -> {
            QuestManager.getInstance().setPinnedQuestId(null);
            for (class_3222 p : server.method_3760().method_14571()) {
                // After the pin is cleared, sends an empty string instead of quest JSON to every
                // online player.
                NetworkRegistry.sendShowQuestObjectives(p, "");
            }
        });
    }

    /* ------------------------------------------------------------------ */
    /*  Métodos estáticos de publicación                                    */
    /* ------------------------------------------------------------------ */

    /** Publica que una misión fue activada. */
    public static void publishQuest(Quest quest) {
        // Uses the same Gson and toJson form that handleQuestPublished parses back through
        // Quest.fromJson.
        publishToRedis(PREFIX_PUBLISHED + GSON.toJson(quest.toJson()));
    }

    /** Publica que una misión fue eliminada. */
    public static void publishDeleteQuest(String questId) {
        publishToRedis(PREFIX_DELETED + questId);
    }

    /** Publica que una misión fue fijada. */
    public static void publishShowQuest(String questId) {
        publishToRedis(PREFIX_SHOW + questId);
    }

    /** Publica que se quitó la misión fijada. */
    public static void publishHideQuest() {
        publishToRedis(PREFIX_HIDE);
    }

    private static void publishToRedis(String message) {
        // Publishing never throws. If Redis is unavailable or the publish fails, the error is
        // logged and the message is dropped without a retry.
        if (!RedisManager.isConnected()) {
            QuestsConstants.LOGGER.warn("[Quests] No se puede publicar en Redis porque no está disponible.");
            return;
        }
        // Takes a connection from RedisManager.getJedis(), separate from the subscriber
        // connection, and try-with-resources closes it after the single publish.
        try (Jedis j = RedisManager.getJedis()) {
            j.publish(CHANNEL, message);
        } catch (Exception e) {
            QuestsConstants.LOGGER.error("[Quests] Error al publicar en Redis", e);
        }
    }
}
