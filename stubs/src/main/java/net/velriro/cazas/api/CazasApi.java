// Stand-in for the maker's hunts mod net.velriro.cazas.api.CazasApi: a daily rotation of hunts drawn from a fixed pool
// of species the Cobblemon stand-in registers. A capture hunt is done for a player who catches a Pokémon of its species
// (POKEMON_CAPTURED); its ball and ability, and the breeding hunts, are not checked. Kept in memory.
package net.velriro.cazas.api;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import kotlin.Unit;

import net.velriro.cazas.data.CazaDef;

public final class CazasApi {

    private static final int CAPTURAS_PER_ROTATION = 3;
    private static final int CRIANZA_PER_ROTATION = 3;

    /** species, ball, ability, egg group. */
    private static final String[][] POOL = {
            {"bulbasaur", "cobblemon:poke_ball", "overgrow", "monster"},
            {"charmander", "cobblemon:great_ball", "blaze", "dragon"},
            {"squirtle", "cobblemon:poke_ball", "torrent", "water1"},
            {"pikachu", "cobblemon:quick_ball", "static", "fairy"},
            {"eevee", "cobblemon:friend_ball", "adaptability", "field"},
            {"rattata", "cobblemon:poke_ball", "hustle", "field"},
            {"koffing", "cobblemon:dusk_ball", "levitate", "amorphous"},
            {"sprigatito", "cobblemon:great_ball", "protean", "grass"}};

    /** Caza ids each player completed. */
    private static final Map<UUID, Set<String>> COMPLETED = new ConcurrentHashMap<>();

    private CazasApi() {}

    /** The hunts mod listens to captures when it starts; the host calls this once before the mods' entrypoints. */
    public static void register() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
            UUID player = event.getPlayer().method_5667();
            for (CazaDef caza : today(player).capturas()) {
                if (caza.species().equals(event.getPokemon().getSpecies().getName())) {
                    COMPLETED.computeIfAbsent(player, k -> ConcurrentHashMap.newKeySet()).add(caza.cazaId());
                }
            }
            return Unit.INSTANCE;
        });
    }

    /** The rotation as the player sees it. */
    public static CompletableFuture<RotationSnapshot> snapshotAsync(UUID player) {
        return CompletableFuture.completedFuture(today(player));
    }

    /** Today's rotation (UTC day), the same for every player, with the hunts this player completed. */
    private static RotationSnapshot today(UUID player) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String rotationId = today.toString();
        long expiresAt = today.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        Random random = new Random(today.toEpochDay());
        List<String[]> pool = new ArrayList<>(List.of(POOL));
        Collections.shuffle(pool, random);
        List<CazaDef> capturas = new ArrayList<>();
        List<CazaDef> crianza = new ArrayList<>();
        for (int i = 0; i < CAPTURAS_PER_ROTATION + CRIANZA_PER_ROTATION && i < pool.size(); i++) {
            String[] e = pool.get(i);
            int stars = 1 + random.nextInt(5);
            CazaDef.Rarity rarity = CazaDef.Rarity.values()[stars - 1];
            if (i < CAPTURAS_PER_ROTATION) {
                capturas.add(new CazaDef(rotationId + ":captura:" + e[0], CazaDef.Mode.CAPTURA, e[0], stars, rarity,
                        e[1], e[2], 0, e[3]));
            } else {
                crianza.add(new CazaDef(rotationId + ":crianza:" + e[0], CazaDef.Mode.CRIANZA, e[0], stars, rarity,
                        "", e[2], Math.min(6, stars + 1), e[3]));
            }
        }
        return new RotationSnapshot(rotationId, expiresAt, capturas, crianza, Set.copyOf(COMPLETED.getOrDefault(player, Set.of())));
    }

    /** The rewards of a hunt of the given mode and stars, as display lines. */
    public static List<String> rewardDisplayLines(CazaDef.Mode mode, int stars) {
        List<String> lines = new ArrayList<>();
        int base = mode == CazaDef.Mode.CRIANZA ? 750 : 500;
        lines.add("§e+" + base * stars + " PokéDólares");
        lines.add("§b+" + 25 * stars + " XP de " + (mode == CazaDef.Mode.CRIANZA ? "criador" : "cazador"));
        if (stars >= 4) lines.add("§d1 Llave de Tesoro");
        return lines;
    }
}
