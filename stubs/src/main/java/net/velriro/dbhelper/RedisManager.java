// Stand-in for the maker's mod velriro-dbhelper: net.velriro.dbhelper.RedisManager. Real Jedis connections to a
// redis-server on localhost:6379 (system properties velriro.redis.host / velriro.redis.port override it).
package net.velriro.dbhelper;

import net.velriro.threads.ModThreadPoolExecutor;

import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisClientConfig;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisPubSub;

public final class RedisManager {

    private static final JedisClientConfig CLIENT_CONFIG = DefaultJedisClientConfig.builder()
            .connectionTimeoutMillis(1000)
            .socketTimeoutMillis(5000)
            .build();

    private static JedisPool pool;

    private RedisManager() {}

    private static HostAndPort address() {
        String host = System.getProperty("velriro.redis.host", "localhost");
        int port = Integer.getInteger("velriro.redis.port", 6379);
        return new HostAndPort(host, port);
    }

    private static synchronized JedisPool pool() {
        if (pool == null) {
            pool = new JedisPool(new JedisPoolConfig(), address(), CLIENT_CONFIG);
        }
        return pool;
    }

    /** True when the Redis server answers a PING now. */
    public static boolean isConnected() {
        try (Jedis jedis = pool().getResource()) {
            return "PONG".equalsIgnoreCase(jedis.ping());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A pooled connection; closing it gives it back to the pool. */
    public static Jedis getJedis() {
        return pool().getResource();
    }

    /** A dedicated connection (not pooled) for a blocking SUBSCRIBE; no read timeout. */
    public static Jedis newSubscriberConnection() {
        JedisClientConfig config = DefaultJedisClientConfig.builder()
                .connectionTimeoutMillis(1000)
                .socketTimeoutMillis(0)
                .build();
        return new SubscriberJedis(address(), config);
    }

    /**
     * A subscription blocks its thread for the life of the server; when it runs inside a task of the
     * threads stand-in, that task stops counting as running for the host's idle wait.
     */
    private static final class SubscriberJedis extends Jedis {

        SubscriberJedis(HostAndPort address, JedisClientConfig config) {
            super(address, config);
        }

        @Override
        public void subscribe(JedisPubSub jedisPubSub, String... channels) {
            ModThreadPoolExecutor.releaseCurrentTask();
            super.subscribe(jedisPubSub, channels);
        }
    }
}
