// Stand-in for the maker's mod velriro-dbhelper: net.velriro.dbhelper.VelriroDB (network events over Redis pub/sub).
// emit() runs this server's listeners and publishes the event on Redis for the other servers; a subscriber
// thread delivers the other servers' events to the listeners. Without Redis only this server hears it.
package net.velriro.dbhelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.velriro.dbhelper.pubsub.VelriroEvent;
import net.velriro.threads.ModThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

public final class VelriroDB {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-dbhelper");
    private static final String CHANNEL = "velriro:dbhelper:events";
    private static final String NAMESPACE = "velriro-dbhelper";
    /** Marks this server's own messages, which come back through its own subscription. */
    private static final String SENDER = UUID.randomUUID().toString();

    private static final Map<VelriroEvent, List<Consumer<String>>> LISTENERS = new ConcurrentHashMap<>();
    private static Thread subscriber;

    private VelriroDB() {}

    public static void on(VelriroEvent event, Consumer<String> listener) {
        LISTENERS.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(listener);
        startSubscriber();
    }

    public static void emit(VelriroEvent event, String payload) {
        String body = payload == null ? "" : payload;
        dispatch(event, body);
        if (!RedisManager.isConnected()) {
            LOGGER.warn("[DBHelper] Redis no disponible: el evento {} solo se entrega en este servidor.", event);
            return;
        }
        try (Jedis jedis = RedisManager.getJedis()) {
            jedis.publish(CHANNEL, SENDER + "|" + event.name() + "|" + body);
        } catch (RuntimeException e) {
            LOGGER.error("[DBHelper] Error publicando el evento {} en Redis", event, e);
        }
    }

    private static void dispatch(VelriroEvent event, String payload) {
        for (Consumer<String> listener : LISTENERS.getOrDefault(event, List.of())) {
            ModThreadPoolExecutor.virtualForMod(NAMESPACE).execute(() -> {
                try {
                    listener.accept(payload);
                } catch (RuntimeException e) {
                    LOGGER.error("[DBHelper] Error en un listener del evento {}", event, e);
                }
            });
        }
    }

    private static void onMessage(String message) {
        String[] parts = message.split("\\|", 3);
        if (parts.length < 3 || SENDER.equals(parts[0])) {
            return;
        }
        VelriroEvent event;
        try {
            event = VelriroEvent.valueOf(parts[1]);
        } catch (IllegalArgumentException e) {
            return;
        }
        dispatch(event, parts[2]);
    }

    private static synchronized void startSubscriber() {
        if (subscriber != null) {
            return;
        }
        subscriber = Thread.ofVirtual().name("velriro-dbhelper-subscriber").start(VelriroDB::subscribeLoop);
    }

    /** Keeps one subscription open while Redis is reachable; retries every 2 seconds otherwise. */
    private static void subscribeLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            if (RedisManager.isConnected()) {
                try (Jedis jedis = RedisManager.newSubscriberConnection()) {
                    jedis.subscribe(new JedisPubSub() {
                        @Override
                        public void onMessage(String channel, String message) {
                            VelriroDB.onMessage(message);
                        }
                    }, CHANNEL);
                } catch (RuntimeException e) {
                    LOGGER.warn("[DBHelper] Suscripción Redis perdida: {}", e.toString());
                }
            }
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
