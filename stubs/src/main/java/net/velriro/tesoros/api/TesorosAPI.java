// Stand-in for the maker's crates mod (tesoros) net.velriro.tesoros.api.TesorosAPI: crates, keys per player, opening.
package net.velriro.tesoros.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public final class TesorosAPI {

    /** Asked when a player tries to open a crate without a key; true when it took care of the player. */
    @FunctionalInterface
    public interface InsufficientKeysHandler {
        boolean handle(UUID player, String crateId);
    }

    private static final Map<String, CrateView> CRATES = new LinkedHashMap<>();
    /** player -> crate id -> keys. */
    private static final Map<UUID, Map<String, Integer>> KEYS = new ConcurrentHashMap<>();
    private static volatile InsufficientKeysHandler insufficientKeysHandler;

    static {
        add(new CrateView("comun", "&fCofre Común", List.of("&7Premios para el día a día."),
                new CrateView.KeyView("minecraft:tripwire_hook"), List.of(
                new PrizeView("&f8 Poké Balls", 8, "cobblemon:poke_ball", null, List.of(), 50.0),
                new PrizeView("&f4 Pociones", 4, "cobblemon:potion", null, List.of(), 35.0),
                new PrizeView("&b1 Diamante", 1, "minecraft:diamond", null, List.of("&7Brillante."), 15.0))));
        add(new CrateView("legendario", "&6Cofre Legendario", List.of("&7Premios poco comunes.", "&7¡Suerte!"),
                new CrateView.KeyView("minecraft:blaze_rod"), List.of(
                new PrizeView("&e4 Ultra Balls", 4, "cobblemon:ultra_ball", null, List.of(), 60.0),
                new PrizeView("&dCaramelo raro", 2, "cobblemon:rare_candy", null, List.of(), 35.0),
                new PrizeView("&5Master Ball", 1, "cobblemon:master_ball", "{tesoros:\"legendario\"}",
                        List.of("&7La mejor ball."), 5.0))));
    }

    private TesorosAPI() {}

    private static void add(CrateView crate) {
        CRATES.put(crate.id(), crate);
    }

    public static Map<String, CrateView> getCrates() {
        return CRATES;
    }

    public static Optional<CrateView> getCrate(String crateId) {
        return Optional.ofNullable(crateId == null ? null : CRATES.get(crateId));
    }

    /** The player's keys by crate id (only crates with keys). */
    public static CompletableFuture<Map<String, Integer>> getKeys(UUID player) {
        return CompletableFuture.completedFuture(Map.copyOf(KEYS.getOrDefault(player, Map.of())));
    }

    /** Adds keys of an existing crate; false for an unknown crate or a non-positive amount. */
    public static CompletableFuture<Boolean> giveKeys(UUID player, String playerName, String crateId, int amount) {
        if (amount <= 0 || !CRATES.containsKey(crateId)) return CompletableFuture.completedFuture(false);
        KEYS.computeIfAbsent(player, u -> new ConcurrentHashMap<>()).merge(crateId, amount, Integer::sum);
        return CompletableFuture.completedFuture(true);
    }

    public static void setInsufficientKeysHandler(InsufficientKeysHandler handler) {
        insufficientKeysHandler = handler;
    }

    /**
     * Opens a crate: takes one key and draws a prize by probability. Without a key, the insufficient-keys
     * handler is asked and nothing is drawn.
     */
    public static Optional<PrizeView> openCrate(UUID player, String crateId) {
        CrateView crate = CRATES.get(crateId);
        if (crate == null) return Optional.empty();
        boolean[] took = {false};
        KEYS.computeIfAbsent(player, u -> new ConcurrentHashMap<>()).computeIfPresent(crateId, (id, n) -> {
            took[0] = n > 0;
            return n > 1 ? n - 1 : null;
        });
        if (!took[0]) {
            InsufficientKeysHandler handler = insufficientKeysHandler;
            if (handler != null) handler.handle(player, crateId);
            return Optional.empty();
        }
        return Optional.of(draw(crate));
    }

    private static PrizeView draw(CrateView crate) {
        double total = 0;
        for (PrizeView p : crate.prizes()) total += Math.max(0, p.probability());
        double roll = ThreadLocalRandom.current().nextDouble() * total;
        for (PrizeView p : crate.prizes()) {
            roll -= Math.max(0, p.probability());
            if (roll < 0) return p;
        }
        return crate.prizes().get(crate.prizes().size() - 1);
    }
}
