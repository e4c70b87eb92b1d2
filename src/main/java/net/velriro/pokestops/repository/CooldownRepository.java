package net.velriro.pokestops.repository;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.ReplaceOptions;

import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.velriro.dbhelper.RedisManager;
import net.velriro.dbhelper.api.VelriroDBApi;
import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.model.PlayerCooldown;
import net.velriro.threads.ModThreadPoolExecutor;

import org.bson.Document;

import redis.clients.jedis.Jedis;

/**
 * Repositorio de cooldowns por jugador y pokestop.
 *
 * <p>MongoDB → colección {@code pokestop_cooldowns}, con índice TTL sobre
 * {@code expireAt} que elimina el documento solo cuando expira.</p>
 *
 * <p>Redis (si está disponible) → key {@code pokestop:cd:{playerId}:{pokestopId}}
 * con TTL = segundos restantes del cooldown. Las lecturas consultan Redis primero;
 * solo cuando la key no existe se cae a MongoDB. Si Redis esta apagado, todo va a
 * Mongo.</p>
 *
 * <p>Todas las operaciones devuelven {@link CompletableFuture} para no bloquear hilos.</p>
 */
public final class CooldownRepository {

    /**
     * This is built eagerly when the class loads, so the constructor's index creation runs once,
     * on the repository's first use.
     */
    private static final CooldownRepository INSTANCE = new CooldownRepository();

    private static final String CACHE_PREFIX = "pokestop:cd:";

    private CooldownRepository() {
        // Crear el índice TTL sobre expireAt
        try {
            // With expireAfter 0, MongoDB removes a document once its expireAt date has passed.
            // Removal runs in a periodic background pass, so an expired document can still be read
            // for a while. That is why reads also check isActive().
            collection().createIndex(
                new Document("expireAt", 1),
                new IndexOptions().expireAfter(0L, TimeUnit.SECONDS)
            );
        } catch (Exception e) {
            // A failure is only logged. The repository keeps working, but expired documents are no
            // longer removed automatically.
            PokestopsModule.LOGGER.error("[PokeStops] No se pudo crear el índice TTL de cooldowns.", e);
        }
    }

    public static CooldownRepository getInstance() { return INSTANCE; }

    // ─── Consultas ────────────────────────────────────────────────────────────

    /**
     * Devuelve el cooldown activo del jugador en ese pokestop, o {@code null}
     * si no existe documento o ya expiró.
     *
     * <p>Camino primario: Redis (TTL = segundos restantes del cooldown). Si la
     * key no existe se cae a MongoDB y se verifica {@link PlayerCooldown#isActive()}.</p>
     */
    public CompletableFuture<PlayerCooldown> getAsync(String playerId, String pokestopId) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // --- Camino Redis (si está vivo) ---
                if (RedisManager.isConnected()) {
                    // A Redis hit answers alone, and Mongo is read only when the key is absent. A
                    // Redis error lands in the outer catch, so it returns null without trying
                    // Mongo.
                    try (Jedis jedis = RedisManager.getJedis()) {
                        String cached = jedis.get(cacheKey(playerId, pokestopId));
                        if (cached != null) {
                            // The cached value is the expiry written by saveAsync. A value that is
                            // not a number fails here and ends as null.
                            long expiresAt = Long.parseLong(cached);
                            PlayerCooldown cd = new PlayerCooldown(playerId, pokestopId, expiresAt);
                            // Aunque Redis confíe en el TTL, verificamos isActive() para
                            // cubrir el caso borde donde la key se quedó por race.
                            return cd.isActive() ? cd : null;
                        }
                    }
                }

                // --- Fallback MongoDB ---
                Document doc = collection()
                    .find(Filters.eq("_id", docId(playerId, pokestopId)))
                    .first();
                if (doc == null) return null;
                PlayerCooldown cd = fromDocument(doc);
                return cd.isActive() ? cd : null;
            } catch (Exception e) {
                // Any failure reads as "no active cooldown", the same result as a missing
                // document.
                PokestopsModule.LOGGER.error("[PokeStops] Error consultando cooldown de {}:{}", playerId, pokestopId, e);
                return null;
            }
        }, ModThreadPoolExecutor.virtualForMod("velriro-pokestops"));
    }

    // ─── Persistencia ─────────────────────────────────────────────────────────

    /**
     * Guarda o reemplaza el cooldown.
     *
     * <p>En Mongo usa un único documento por jugador+pokestop (reemplaza si ya existe).
     * En Redis escribe la key {@code pokestop:cd:{playerId}:{pokestopId}} con TTL
     * igual a los segundos restantes.</p>
     */
    public CompletableFuture<Void> saveAsync(PlayerCooldown cooldown) {
        return CompletableFuture.runAsync(() -> {
            // Mongo is written first. If it throws, the Redis key is not written either.
            try {
                // MongoDB — fuente de verdad
                collection().replaceOne(
                    Filters.eq("_id", docId(cooldown.getPlayerId(), cooldown.getPokestopId())),
                    toDocument(cooldown),
                    new ReplaceOptions().upsert(true)
                );

                // Redis cache — solo si el cooldown sigue activo
                if (RedisManager.isConnected()) {
                    long ttlSeconds = cooldown.remainingSeconds();
                    // SETEX needs a positive TTL, so an already expired cooldown is not cached. A
                    // key left by an earlier save simply runs out on its own TTL.
                    if (ttlSeconds > 0) {
                        try (Jedis jedis = RedisManager.getJedis()) {
                            jedis.setex(
                                cacheKey(cooldown.getPlayerId(), cooldown.getPokestopId()),
                                ttlSeconds,
                                String.valueOf(cooldown.getExpiresAt())
                            );
                        }
                    }
                }
            } catch (Exception e) {
                PokestopsModule.LOGGER.error("[PokeStops] Error guardando cooldown de {}:{}",
                    cooldown.getPlayerId(), cooldown.getPokestopId(), e);
            }
        }, ModThreadPoolExecutor.virtualForMod("velriro-pokestops"));
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private static String docId(String playerId, String pokestopId) {
        // There is one document per player and pokestop. This stays unique only while ids contain
        // no ':'. Player "a:b" with pokestop "c" and player "a" with pokestop "b:c" both give
        // "a:b:c".
        return playerId + ":" + pokestopId;
    }

    private static String cacheKey(String playerId, String pokestopId) {
        // The key holds the same player and pokestop pair as docId, behind the cache prefix.
        return CACHE_PREFIX + playerId + ":" + pokestopId;
    }

    private static Document toDocument(PlayerCooldown cd) {
        return new Document("_id", docId(cd.getPlayerId(), cd.getPokestopId()))
            .append("playerId", cd.getPlayerId())
            .append("pokestopId", cd.getPokestopId())
            .append("expireAt", cd.getExpireAt());
    }

    private static PlayerCooldown fromDocument(Document doc) {
        // A document without expireAt gives an expiry of 0.
        Date expireAt = doc.getDate("expireAt");
        return new PlayerCooldown(
            doc.getString("playerId"),
            doc.getString("pokestopId"),
            expireAt != null ? expireAt.getTime() : 0L
        );
    }

    private static MongoCollection<Document> collection() {
        return VelriroDBApi.getCollection("pokestop_cooldowns");
    }
}
