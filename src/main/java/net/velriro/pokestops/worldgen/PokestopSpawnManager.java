package net.velriro.pokestops.worldgen;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;

import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.block.PokestopBlockEntity;
import net.velriro.pokestops.block.PokestopDummyBlock;
import net.velriro.pokestops.config.PokestopConfigManager;
import net.velriro.pokestops.config.PokestopSettings;
import net.velriro.pokestops.model.LootTier;
import net.velriro.pokestops.model.NetworkConfig;
import net.velriro.pokestops.model.PokestopLocation;
import net.velriro.pokestops.repository.PokestopRepository;
import net.velriro.pokestops.sync.PokestopSyncHandler;
import net.velriro.threads.ModThreadPoolExecutor;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Gestiona el spawn automático de Pokeparadas en mundos generados y en chunks
 * previamente creados que carecen de los bloques correspondientes.
 *
 * <p>En la generación de un nuevo chunk, cuando {@code spawn.enabled=true}, se evalúa una
 * probabilidad configurable por chunk; si se acierta, el mundo figura entre los mundos
 * configurados y hay tiers de loot disponibles, se selecciona una posición segura
 * y se registra una nueva {@link PokestopLocation}. También se restauran las Pokeparadas
 * registradas en chunks existentes que hayan cargado y aún no contengan sus bloques.</p>
 */
public final class PokestopSpawnManager {

    /**
     * Cola de colocaciones pendientes de ejecutarse en el hilo principal del servidor.
     */
    private static final ConcurrentLinkedQueue<Runnable> PENDING_PLACEMENTS = new ConcurrentLinkedQueue<>();

    private PokestopSpawnManager() {}

    /**
     * Registra los listeners de generación y carga de chunks de Fabric y el tick del servidor.
     */
    public static void register() {
        // When spawning is disabled at startup, no listener is registered at all, so enabling it
        // later has no effect until register runs again. The per-event checks below only cover
        // disabling after registration.
        if (!PokestopConfigManager.getInstance().getNetworkConfig().isSpawnEnabled()) {
            PokestopsModule.LOGGER.info("[PokeStops] spawn.enabled=false: modulo de worldgen desactivado por completo en este servidor (sin listeners de chunk).");
            return;
        }
        ServerChunkEvents.CHUNK_GENERATE.register(PokestopSpawnManager::onChunkGenerate);
        ServerChunkEvents.CHUNK_LOAD.register(PokestopSpawnManager::onChunkLoad);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Drena la cola con un límite para no saturar el hilo principal en un mismo tick.
            // Las restantes se procesan en los ticks siguientes.
            int procesadas = 0;
            Runnable tarea;
            // The counter is tested before poll. Once 64 tasks have run, no further task is taken
            // off the queue and lost; it waits for the next tick. Each task's exception is caught,
            // so one failure does not stop the rest.
            while (procesadas++ < 64 && (tarea = PENDING_PLACEMENTS.poll()) != null) {
                try {
                    tarea.run();
                } catch (Exception e) {
                    PokestopsModule.LOGGER.error("[PokeStops] Error al procesar colocación pendiente.", e);
                }
            }
        });
        PokestopsModule.LOGGER.info("[PokeStops] Worldgen activo: generacion y restauracion de Pokeparadas registradas.");
    }

    // ─────────────────────────────────────────────────────────────
    // Manejo de generación de chunks
    // ─────────────────────────────────────────────────────────────

    /**
     * Evento de generación de chunks. Evalúa la rareza y realiza el spawn si procede.
     */
    private static void onChunkGenerate(class_3218 world, class_2818 chunk) {
        // getSpawnRarityChunks() must be at least 1, because nextInt throws for 0 or less. A value
        // of 1 spawns in every chunk, and 50 in about 2% of them.
        NetworkConfig cfg = PokestopConfigManager.getInstance().getNetworkConfig();
        // Checked again because the configuration can change after registration.
        if (!cfg.isSpawnEnabled()) return;

        // Restricción por mundo: solo se generan Pokeparadas en los mundos configurados.
        String worldKey = world.method_27983().method_29177().toString();
        if (!cfg.getSpawnWorlds().contains(worldKey)) return;

        // Sorteo de rareza: probabilidad de 1 entre getSpawnRarityChunks() por chunk generado.
        if (ThreadLocalRandom.current().nextInt(cfg.getSpawnRarityChunks()) != 0) return;

        // Sin tiers cargados no hay loot que asignar a una Pokeparada recién generada: se aborta
        // en lugar de forzar una posición sin tier.
        if (PokestopConfigManager.getInstance().getTiers().isEmpty()) {
            PokestopsModule.LOGGER.warn("[PokeStops] Spawn abortado en ({},{}): tiers vacíos. Ejecuta /pokestops reload.",
                    chunk.method_12004().field_9181, chunk.method_12004().field_9180);
            return;
        }

        // Busca una posición segura válida dentro del chunk generado
        class_2338 candidato = buscarPosicionEnChunk(chunk, worldKey, cfg.getSpawnMinSeparation());
        // With no candidate after the tries, this chunk gets no Pokestop and is not tried again.
        if (candidato == null) return;

        // Selecciona el tier usando las probabilidades configuradas
        LootTier tier = seleccionarTierAleatorio(PokestopConfigManager.getInstance().getTiers());
        if (tier == null) return;

        registrarPokestop(world, candidato, worldKey, tier);
    }

    /**
     * Evento de carga de chunks. Coloca los bloques en el tick siguiente si no existen.
     */
    private static void onChunkLoad(class_3218 world, class_2818 chunk) {
        if (!PokestopConfigManager.getInstance().getNetworkConfig().isSpawnEnabled()) return;

        class_1923 cp = chunk.method_12004();
        String worldKey = world.method_27983().method_29177().toString();
        // Chunks with no registered Pokestop are not queued at all.
        if (PokestopConfigManager.getInstance().getPokestopsInChunk(worldKey, cp.field_9181, cp.field_9180).isEmpty()) return;

        PENDING_PLACEMENTS.offer(() -> {
            // The task runs on a later tick, so the chunk is checked again, by chunk coordinates,
            // before any block is set.
            if (!world.method_8393(cp.field_9181, cp.field_9180)) return;
            // The list is read again when the task runs, so locations removed while it waited are
            // not placed.
            for (PokestopLocation loc : PokestopConfigManager.getInstance()
                    .getPokestopsInChunk(worldKey, cp.field_9181, cp.field_9180)) {
                class_2338 pos = new class_2338(loc.getX(), loc.getY(), loc.getZ());
                // An existing main block is left alone together with its dummies, so loading a
                // chunk again places nothing twice.
                if (world.method_8320(pos).method_27852(PokestopsModule.POKESTOP_BLOCK)) continue;
                world.method_8652(pos, PokestopsModule.POKESTOP_BLOCK.method_9564(), 2);
                // Three dummy blocks are stacked at heights 1 to 3 above the main block, each
                // storing its own offset.
                for (int i = 1; i <= 3; i++) {
                    world.method_8652(pos.method_10086(i),
                            PokestopsModule.POKESTOP_DUMMY_BLOCK.method_9564()
                                    .method_11657(PokestopDummyBlock.OFFSET, i),
                            3);
                }
                // Runs after the main block is set, since only then can a block entity exist at
                // pos.
                inicializarBlockEntity(world, pos);
            }
        });
    }

    // ─────────────────────────────────────────────────────────────
    // Registro y creación de Pokeparadas
    // ─────────────────────────────────────────────────────────────

    /**
     * Persiste la nueva Pokeparada en MongoDB de forma asíncrona y coloca los bloques en el
     * tick siguiente del hilo principal. Si falla la persistencia, la quita de la caché y
     * retira el bloque principal.
     */
    private static void registrarPokestop(class_3218 world, class_2338 pos, String worldKey, LootTier tier) {
        // Verifica en memoria si ya existe una Pokeparada registrada en esa posición.
        if (PokestopConfigManager.getInstance().getPokestopAt(worldKey, pos.method_10263(), pos.method_10264(), pos.method_10260()) != null) {
            return;
        }

        PokestopLocation nueva = new PokestopLocation(
                UUID.randomUUID().toString(),
                worldKey,
                PokestopSettings.getInstance().getServerId(),
                pos.method_10263(), pos.method_10264(), pos.method_10260(),
                tier.getName()
        );
        // Añade la Pokeparada a la caché en memoria.
        PokestopConfigManager.getInstance().addLocation(nueva);

        // Coloca los bloques en el hilo principal en el siguiente tick
        PENDING_PLACEMENTS.offer(() -> {
            // Block x and z shifted right by 4 give chunk coordinates, rounding down: x = -17
            // gives chunk -2.
            if (!world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) return;
            if (world.method_8320(pos).method_27852(PokestopsModule.POKESTOP_BLOCK)) return;
            world.method_8652(pos, PokestopsModule.POKESTOP_BLOCK.method_9564(), 2);
            for (int i = 1; i <= 3; i++) {
                world.method_8652(pos.method_10086(i),
                    PokestopsModule.POKESTOP_DUMMY_BLOCK.method_9564()
                        .method_11657(PokestopDummyBlock.OFFSET, i),
                    3);
            }
            inicializarBlockEntity(world, pos);
        });

        // Persiste el registro en MongoDB de forma asíncrona. Si falla, la quita de la caché
        // y retira el bloque principal en el hilo del servidor.
        MinecraftServer server = world.method_8503();
        // join blocks a virtual worker thread, never the server thread. ADD is broadcast only
        // after the save succeeded.
        ModThreadPoolExecutor.virtualForMod("velriro-pokestops").execute(() -> {
            try {
                PokestopRepository.getInstance().saveLocationAsync(nueva).join();
                // Propaga el ADD al resto de servidores vía pub/sub
                PokestopSyncHandler.emitAdd(nueva);
            } catch (Exception e) {
                PokestopsModule.LOGGER.error("[PokeStops] Error al persistir en MongoDB. Revirtiendo.", e);
                // The rollback is handed to the server thread because it changes the cache and
                // world blocks.
                server.execute(() -> {
                    PokestopConfigManager.getInstance()
                            .removeLocationAt(worldKey, pos.method_10263(), pos.method_10264(), pos.method_10260());
                    if (world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) {
                        world.method_8501(pos, class_2246.field_10124.method_9564());
                    }
                });
            }
        });
    }

    /**
     * Inicializa el BlockEntity de una Pokeparada en la posición indicada.
     */
    private static void inicializarBlockEntity(class_3218 world, class_2338 pos) {
        // If the block entity is missing or of another type, nothing is initialised.
        if (world.method_8321(pos) instanceof PokestopBlockEntity be) {
            NetworkConfig cfg = PokestopConfigManager.getInstance().getNetworkConfig();
            be.initBeam(cfg.getBeamRadiusBlocks(), cfg.getBeamHeightBlocks());
            be.method_5431();
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Selección de posición
    // ─────────────────────────────────────────────────────────────

    /**
     * Busca una posición válida dentro del chunk generado que cumpla las restricciones de seguridad.
     */
    private static class_2338 buscarPosicionEnChunk(class_2818 chunk, String worldKey, int minSeparacion) {
        class_1923 chunkPos = chunk.method_12004();
        int startX = chunkPos.method_8326();
        int startZ = chunkPos.method_8328();

        // Up to 8 random columns are tried, and null is returned when none passes.
        for (int intento = 0; intento < 8; intento++) {
            int lx = ThreadLocalRandom.current().nextInt(16);
            int lz = ThreadLocalRandom.current().nextInt(16);
            // One block above the height returned for the column. Candidates at y 320 or above are
            // skipped.
            int y = chunk.method_12005(class_2902.class_2903.field_13203, lx, lz) + 1;
            if (y >= 320) continue;

            // Local offsets 0 to 15 are added to the chunk's start: start x -32 with lx 5 gives x
            // -27.
            class_2338 candidato = new class_2338(startX + lx, y, startZ + lz);
            if (esPosicionValida(chunk, candidato, worldKey, minSeparacion)) {
                return candidato;
            }
        }
        return null;
    }

    /**
     * Verifica que una posición es segura para colocar el bloque de Pokeparada.
     *
     * <ul>
     *   <li>El bloque en la posición destino no es sólido y no contiene fluidos.</li>
     *   <li>El bloque inferior es sólido.</li>
     *   <li>Hay al menos {@code minSeparacion} bloques de distancia horizontal
     *       con cualquier Pokeparada ya registrada en el mismo mundo.</li>
     * </ul>
     *
     * @param chunk        el chunk actual siendo generado
     * @param pos          posición propuesta
     * @param worldKey     mundo objetivo
     * @param minSeparacion distancia mínima en bloques requerida
     * @return {@code true} si la posición es válida
     */
    private static boolean esPosicionValida(class_2818 chunk, class_2338 pos, String worldKey, int minSeparacion) {
        class_2680 enPos      = chunk.method_8320(pos);
        class_2680 debajo     = chunk.method_8320(pos.method_10074());

        if (enPos.method_51366()) return false;
        if (!enPos.method_26227().method_15769()) return false;

        if (!debajo.method_51366()) return false;

        return !hayPokestopCerca(worldKey, pos, minSeparacion);
    }

    /**
     * Comprueba si hay alguna Pokeparada registrada a menos de {@code minSeparacion} bloques
     * horizontales del {@code pos} en el mundo especificado.
     *
     * @param worldKey     mundo donde buscar
     * @param pos          posición candidata
     * @param minSeparacion distancia mínima requerida
     * @return {@code true} si existe alguna Pokeparada a distancia insuficiente
     */
    private static boolean hayPokestopCerca(String worldKey, class_2338 pos, int minSeparacion) {
        // Squared distances in long avoid a square root. Example: a minimum of 32 gives 1024, and
        // dx 20, dz 25 give 1025, which is not near. Exactly minSeparacion apart is allowed, and 0
        // never rejects.
        long minSepSq = (long) minSeparacion * minSeparacion;
        // Every registered location is scanned, so the cost grows with the total count.
        for (PokestopLocation loc : PokestopConfigManager.getInstance().getLocations()) {
            if (!loc.getWorldKey().equals(worldKey)) continue;
            long dx = loc.getX() - pos.method_10263();
            long dz = loc.getZ() - pos.method_10260();
            if (dx * dx + dz * dz < minSepSq) return true;
        }
        return false;
    }

    // ─────────────────────────────────────────────────────────────
    // Selección de tier por probabilidad
    // ─────────────────────────────────────────────────────────────

    /**
     * Selecciona aleatoriamente un {@link LootTier} según su peso (probabilidad acumulada).
     *
     * @param tiers lista de tiers disponibles
     * @return el tier seleccionado, o {@code null} si la lista está vacía
     */
    private static LootTier seleccionarTierAleatorio(List<LootTier> tiers) {
        if (tiers.isEmpty()) return null;
        double total = tiers.stream().mapToDouble(LootTier::getWeight).sum();
        // When the weights sum to zero or less, the first tier is always returned.
        if (total <= 0) return tiers.get(0);

        // rand falls in [0, total). Example: with weights 70, 25, 5 and rand 80, the running sums
        // are 70 then 95, so the second tier wins. A zero-weight tier is never chosen while total
        // is positive.
        double rand = ThreadLocalRandom.current().nextDouble() * total;
        double acum = 0;
        for (LootTier tier : tiers) {
            acum += tier.getWeight();
            if (rand < acum) return tier;
        }
        // Reached only when floating-point rounding leaves rand at or above the final sum.
        return tiers.get(tiers.size() - 1);
    }
}
