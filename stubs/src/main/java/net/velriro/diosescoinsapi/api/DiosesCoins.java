// Stand-in for the maker's mod diosescoinsapi: net.velriro.diosescoinsapi.api.DiosesCoins. DiosesCoins balances held
// in memory for the life of the JVM (every account starts at 0); the cached balance is the last balance this
// server read or changed for the player.
package net.velriro.diosescoinsapi.api;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public final class DiosesCoins {

    private static final Map<UUID, Long> BALANCES = new HashMap<>();
    private static final Map<UUID, Long> CACHE = new ConcurrentHashMap<>();

    private DiosesCoins() {}

    public static boolean isAvailable() {
        return true;
    }

    public static OptionalLong getCachedBalance(UUID player) {
        Long cached = CACHE.get(player);
        return cached == null ? OptionalLong.empty() : OptionalLong.of(cached);
    }

    public static CompletableFuture<Long> getBalance(UUID player) {
        synchronized (BALANCES) {
            long balance = BALANCES.getOrDefault(player, 0L);
            CACHE.put(player, balance);
            return CompletableFuture.completedFuture(balance);
        }
    }

    /** Takes the amount; fails with a DiosesCoinException {@code insufficient_funds} when the balance is short. */
    public static CompletableFuture<Long> withdraw(UUID player, long amount, String reason) {
        if (amount <= 0) {
            return CompletableFuture.failedFuture(new DiosesCoinException("invalid_amount", reason + ": " + amount));
        }
        synchronized (BALANCES) {
            long balance = BALANCES.getOrDefault(player, 0L);
            if (balance < amount) {
                CACHE.put(player, balance);
                return CompletableFuture.failedFuture(new DiosesCoinException("insufficient_funds",
                        reason + ": saldo " + balance + " < " + amount));
            }
            BALANCES.put(player, balance - amount);
            CACHE.put(player, balance - amount);
            return CompletableFuture.completedFuture(balance - amount);
        }
    }

    public static CompletableFuture<Long> deposit(UUID player, long amount, String reason) {
        if (amount <= 0) {
            return CompletableFuture.failedFuture(new DiosesCoinException("invalid_amount", reason + ": " + amount));
        }
        synchronized (BALANCES) {
            long balance = BALANCES.getOrDefault(player, 0L) + amount;
            BALANCES.put(player, balance);
            CACHE.put(player, balance);
            return CompletableFuture.completedFuture(balance);
        }
    }
}
