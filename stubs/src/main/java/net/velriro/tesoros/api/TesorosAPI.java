// Stand-in for the maker's crates mod (tesoros) net.velriro.tesoros.api.TesorosAPI: crates, keys per player, opening
// a crate (a key for a prize drawn by chance, given to the player).
package net.velriro.tesoros.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.velriro.menuhelper.util.LegacyColorUtil;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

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
        add(new CrateView("comun", "<white>Cofre Común", List.of("<gray>Premios para el día a día."),
                new CrateView.KeyView("minecraft:paper"), List.of(
                new PrizeView("<white>8 Poké Balls", 8, "cobblemon:poke_ball", null, List.of(), 50.0),
                new PrizeView("<blue>4 Super Balls", 4, "cobblemon:great_ball", null, List.of(), 35.0),
                new PrizeView("<dark_aqua>2 Perlas de Ender", 2, "minecraft:ender_pearl", null,
                        List.of("<gray>Para viajar lejos."), 15.0))));
        add(new CrateView("legendario", "<gold>Cofre Legendario", List.of("<gray>Premios poco comunes.", "<gray>¡Suerte!"),
                new CrateView.KeyView("minecraft:ender_pearl"), List.of(
                new PrizeView("<yellow>4 Ultra Balls", 4, "cobblemon:ultra_ball", null, List.of(), 60.0),
                new PrizeView("<light_purple>Núcleo morado", 1, "velriro-client:nucleo_morado", null, List.of(), 35.0),
                new PrizeView("<dark_purple>Peto de Darkrai", 1, "velriro-client:darkrai_chestplate",
                        "{tesoros:\"legendario\"}", List.of("<gray>El premio mayor."), 5.0))));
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
     * Opens a crate for the player: takes one key, draws a prize by probability and gives it. Without a key, the
     * insufficient-keys handler is asked (or the player is told) and nothing is drawn. True when a key was used.
     */
    public static boolean openCrate(class_3222 player, String crateId) {
        CrateView crate = CRATES.get(crateId);
        if (crate == null) {
            player.method_43496(class_2561.method_43470("§cEse cofre no existe."));
            return false;
        }
        boolean[] took = {false};
        KEYS.computeIfAbsent(player.method_5667(), u -> new ConcurrentHashMap<>()).computeIfPresent(crateId, (id, n) -> {
            took[0] = n > 0;
            return n > 1 ? n - 1 : null;
        });
        if (!took[0]) {
            InsufficientKeysHandler handler = insufficientKeysHandler;
            if (handler == null || !handler.handle(player.method_5667(), crateId)) {
                player.method_43496(class_2561.method_43470("§cNo tienes llaves de este cofre."));
            }
            return false;
        }
        PrizeView prize = draw(crate);
        class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60654(prize.material().split("\\[")[0]))
                .orElse(null);
        if (item != null) {
            class_1799 stack = new class_1799(item, Math.max(1, prize.amount()));
            if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
        }
        player.method_43496(class_2561.method_43470("§aHas obtenido ").method_10852(LegacyColorUtil.parse(prize.name()))
                .method_10852(class_2561.method_43470("§a de ")).method_10852(LegacyColorUtil.parse(crate.displayName())));
        return true;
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
