// Stand-in for the maker's mod diosesmoneconomyapi: net.velriro.economy.api.EconomyAPI. Balances per player and
// currency, held in memory for the life of the JVM (every account starts at 0).
package net.velriro.economy.api;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.velriro.economy.api.transaction.TransactionResult;

public final class EconomyAPI {

    private static final Map<String, BigDecimal> BALANCES = new HashMap<>();

    private EconomyAPI() {}

    public static CompletableFuture<BigDecimal> getBalance(UUID player, String currency) {
        synchronized (BALANCES) {
            return CompletableFuture.completedFuture(BALANCES.getOrDefault(key(player, currency), BigDecimal.ZERO));
        }
    }

    public static Transaction createTransaction() {
        return new Transaction();
    }

    private static String key(UUID player, String currency) {
        return player + "|" + currency;
    }

    /**
     * A movement of money: {@code from} only withdraws, {@code to} only deposits, both transfer.
     * The withdrawal fails with INSUFFICIENT_FUNDS when the payer has less than the amount.
     */
    public static final class Transaction {
        private UUID from;
        private UUID to;
        private BigDecimal amount;
        private String currency;

        private Transaction() {}

        public Transaction from(UUID player) {
            this.from = player;
            return this;
        }

        public Transaction to(UUID player) {
            this.to = player;
            return this;
        }

        public Transaction amount(double amount) {
            this.amount = BigDecimal.valueOf(amount);
            return this;
        }

        public Transaction currency(String currency) {
            this.currency = currency;
            return this;
        }

        public CompletableFuture<TransactionResult> execute() {
            return CompletableFuture.completedFuture(apply());
        }

        private TransactionResult apply() {
            if ((from == null && to == null) || amount == null || amount.signum() <= 0
                    || currency == null || currency.isEmpty()) {
                return TransactionResult.ERROR;
            }
            synchronized (BALANCES) {
                if (from != null) {
                    BigDecimal balance = BALANCES.getOrDefault(key(from, currency), BigDecimal.ZERO);
                    if (balance.compareTo(amount) < 0) {
                        return TransactionResult.INSUFFICIENT_FUNDS;
                    }
                    BALANCES.put(key(from, currency), balance.subtract(amount));
                }
                if (to != null) {
                    BALANCES.merge(key(to, currency), amount, BigDecimal::add);
                }
                return TransactionResult.SUCCESS;
            }
        }
    }
}
