// Stand-in for the maker's jobs mod net.velriro.cobblejobs.api.CobbleJobsApi: jobs with level and XP per player, in memory.
package net.velriro.cobblejobs.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class CobbleJobsApi {

    private record JobDef(String id, String displayName, String itemId, String description) {}

    private static final int MAX_LEVEL = 50;

    private static final List<JobDef> JOBS = List.of(
            new JobDef("pescador", "Pescador", "minecraft:fishing_rod", "Pesca Pokémon acuáticos y objetos del agua."),
            new JobDef("minero", "Minero", "minecraft:iron_pickaxe", "Extrae minerales, fósiles y gemas."),
            new JobDef("cazador", "Cazador", "cobblemon:poke_ball", "Captura Pokémon salvajes."),
            new JobDef("criador", "Criador", "minecraft:turtle_egg", "Cría Pokémon y eclosiona huevos."),
            new JobDef("granjero", "Granjero", "minecraft:wheat", "Cultiva bayas y apricorns."));

    /** A player's progress: job id -> {level, experience}, and the active job. */
    private static final class Progress {
        final Map<String, long[]> jobs = new ConcurrentHashMap<>();
        volatile String active;
    }

    private static final Map<UUID, Progress> PROGRESS = new ConcurrentHashMap<>();

    private CobbleJobsApi() {}

    /** Every job with the player's level, XP and active flag (level 1 and 0 XP for a job never worked). */
    public static List<JobView> jobsFor(class_3222 player) {
        Progress p = PROGRESS.computeIfAbsent(player.method_5667(), u -> new Progress());
        List<JobView> out = new ArrayList<>();
        for (JobDef def : JOBS) {
            long[] lx = p.jobs.getOrDefault(def.id(), new long[] {1, 0});
            int level = (int) lx[0];
            out.add(new JobView(def.id(), def.displayName(), def.itemId(), def.description(), level, lx[1],
                    MAX_LEVEL, level >= MAX_LEVEL ? 0 : xpForNext(level), def.id().equals(p.active)));
        }
        return out;
    }

    /** Makes {@code jobId} the player's active job; unknown ids are ignored. */
    public static void switchToJob(class_3222 player, String jobId) {
        if (JOBS.stream().noneMatch(j -> j.id().equals(jobId))) return;
        Progress p = PROGRESS.computeIfAbsent(player.method_5667(), u -> new Progress());
        p.jobs.putIfAbsent(jobId, new long[] {1, 0});
        p.active = jobId;
    }

    /** XP needed to go from {@code level} to the next level. */
    private static long xpForNext(int level) {
        return Math.round(100 * Math.pow(level, 1.5));
    }
}
