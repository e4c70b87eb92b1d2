// Stand-in for the maker's hunts mod net.velriro.cazas.api.CazasApi: a daily rotation of hunts drawn from fixed pools.
package net.velriro.cazas.api;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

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
            {"gastly", "cobblemon:dusk_ball", "levitate", "amorphous"},
            {"machop", "cobblemon:heavy_ball", "guts", "humanlike"},
            {"dratini", "cobblemon:ultra_ball", "shed_skin", "dragon"},
            {"larvitar", "cobblemon:ultra_ball", "guts", "monster"},
            {"ralts", "cobblemon:love_ball", "synchronize", "amorphous"},
            {"riolu", "cobblemon:great_ball", "inner_focus", "undiscovered"},
            {"gible", "cobblemon:dusk_ball", "sand_veil", "dragon"}};

    private CazasApi() {}

    /** Today's rotation (UTC day), the same for every player. */
    public static CompletableFuture<RotationSnapshot> snapshotAsync(UUID player) {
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
        // Hunts are completed by capture/hatch events, which nothing here fires: no hunt is completed yet.
        return CompletableFuture.completedFuture(new RotationSnapshot(rotationId, expiresAt, capturas, crianza, Set.of()));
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
