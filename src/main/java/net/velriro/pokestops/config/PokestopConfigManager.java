/*
 * Holds, as one shared instance, the loot tiers, the pokestop locations and the network config in
 * memory, with two indexes over the same locations: one by exact world and block position, one by
 * world and chunk. reloadAllAsync picks a role from PokestopSettings: the configurator pushes its
 * local TiersConfig to the repository and then loads locations, while a consumer loads tiers and
 * locations from the repository at the same time. Both paths then reload the local spawn config
 * and rebuild the location list and both indexes from scratch. addLocation and removeLocationAt
 * update the list and both indexes together so they keep describing the same set of stops.
 */
package net.velriro.pokestops.config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.velriro.pokestops.model.LootTier;
import net.velriro.pokestops.model.NetworkConfig;
import net.velriro.pokestops.model.PokestopLocation;
import net.velriro.pokestops.repository.PokestopRepository;

import org.jetbrains.annotations.Nullable;

/**
 * Gestor de configuración en memoria con índices por posición y por chunk.
 */
public final class PokestopConfigManager {

    private static final PokestopConfigManager INSTANCE = new PokestopConfigManager();
    public static PokestopConfigManager getInstance() { return INSTANCE; }
    private PokestopConfigManager() {}

    private final CopyOnWriteArrayList<LootTier> tiers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<PokestopLocation> locations = new CopyOnWriteArrayList<>();

    /**
     * Keyed by worldKey:x:y:z, so there is at most one location per block position.
     */
    private final ConcurrentHashMap<String, PokestopLocation> locationIndex = new ConcurrentHashMap<>();
    /**
     * Keyed by worldKey:chunkX:chunkZ, with chunk coordinates taken as block >> 4: x=17 gives 1
     * and x=-1 gives -1.
     */
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<PokestopLocation>> chunkIndex =
        new ConcurrentHashMap<>();

    /** Configuración de red actual. */
    private volatile NetworkConfig networkConfig = NetworkConfig.defaults();

    /**
     * Returns a read-only view, so callers see later changes to the list rather than a copy.
     */
    public List<LootTier> getTiers() {
        return Collections.unmodifiableList(tiers);
    }

    public List<PokestopLocation> getLocations() {
        return Collections.unmodifiableList(locations);
    }

    /** Retorna la configuración de red activa (spawn, etc.). */
    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    /**
     * Carga la configuración de spawn local mediante {@link SpawnConfig}.
     * Llamado por {@link #reloadAllAsync()} en ambos roles (configurador y consumidor):
     * el spawn se gestiona localmente en cada servidor, no se transporta por red.
     */
    public void loadLocalSpawnConfig() {
        this.networkConfig = net.velriro.pokestops.config.SpawnConfig.getInstance().load();
    }

    @Nullable
    public LootTier getTierByName(String name) {
        // Linear scan ignoring case that returns the first match in list order; a null name
        // matches nothing, because equalsIgnoreCase(null) is false.
        return tiers.stream()
            .filter(t -> t.getName().equalsIgnoreCase(name))
            .findFirst()
            .orElse(null);
    }

    @Nullable
    public PokestopLocation getPokestopAt(String worldKey, int x, int y, int z) {
        return locationIndex.get(buildPositionKey(worldKey, x, y, z));
    }

    public List<PokestopLocation> getPokestopsInChunk(String worldKey, int chunkX, int chunkZ) {
        CopyOnWriteArrayList<PokestopLocation> enChunk = chunkIndex.get(buildChunkKey(worldKey, chunkX, chunkZ));
        // Returns a copy, so callers can iterate while the chunk list changes, and an immutable
        // empty list when the chunk has no entry.
        return (enChunk != null && !enChunk.isEmpty()) ? List.copyOf(enChunk) : List.of();
    }

    public void addLocation(PokestopLocation location) {
        String key = buildPositionKey(location.getWorldKey(), location.getX(), location.getY(), location.getZ());
        // put returns the previous entry at the same key, so a replaced location is removed from
        // the list and chunk index before the new one is added, keeping one entry per position.
        PokestopLocation old = locationIndex.put(key, location);
        if (old != null) {
            locations.remove(old);
            removeFromChunkIndex(old);
        }
        locations.add(location);
        addToChunkIndex(location);
    }

    @Nullable
    public PokestopLocation removeLocationAt(String worldKey, int x, int y, int z) {
        // Returns the removed location, or null with nothing changed when no stop is indexed at
        // that position.
        PokestopLocation removed = locationIndex.remove(buildPositionKey(worldKey, x, y, z));
        if (removed != null) {
            locations.remove(removed);
            removeFromChunkIndex(removed);
        }
        return removed;
    }

    public java.util.concurrent.CompletableFuture<Void> reloadAllAsync() {
        // Si la conexión con la BD aún no está lista, reintentamos en 2 segundos en lugar de fallar.
        if (!net.velriro.dbhelper.MongoManager.isConnected()) {
            net.velriro.pokestops.PokestopsModule.LOGGER
                .warn("[PokeStops] MongoDB aún no está listo. Reintentando en 2s...");
            // Each retry runs reloadAllAsync again, which repeats this check every 2 seconds until
            // connected. The future returned now is already complete, so a caller does not wait
            // for the retried load.
            net.velriro.threads.ModScheduledExecutor.schedule("velriro-pokestops", this::reloadAllAsync, 2L, java.util.concurrent.TimeUnit.SECONDS);
            return java.util.concurrent.CompletableFuture.completedFuture(null);
        }

        if (PokestopSettings.getInstance().isConfigurator()) {
            return cargarComoConfigurador();
        } else {
            return cargarComoConsumidor();
        }
    }

    public java.util.concurrent.CompletableFuture<Void> saveTiersToMongoAsync() {
        // Throws right away on a consumer instead of returning a failed future.
        if (!PokestopSettings.getInstance().isConfigurator()) {
            throw new IllegalStateException(
                "[PokeStops] saveTiersToMongoAsync() llamado en un servidor no-configurador.");
        }

        List<LootTier> localTiers = net.velriro.pokestops.config.TiersConfig.getInstance().load();

        // The in-memory tiers are replaced only after the save succeeds; on failure the error is
        // logged, the future completes normally and the old tiers stay.
        return PokestopRepository.getInstance().saveTiersAsync(localTiers)
            .thenRun(() -> {
                tiers.clear();
                tiers.addAll(localTiers);
            })
            .exceptionally(e -> {
                net.velriro.pokestops.PokestopsModule.LOGGER
                    .error("[PokeStops] Error guardando tiers en MongoDB.", e);
                return null;
            });
    }

    private java.util.concurrent.CompletableFuture<Void> cargarComoConfigurador() {
        List<LootTier> localTiers = net.velriro.pokestops.config.TiersConfig.getInstance().load();

        // Inicio cargar locations en paralelo con saveTiersAsync
        java.util.concurrent.CompletableFuture<List<PokestopLocation>> locsFuture =
            PokestopRepository.getInstance().loadLocationsAsync();

        // thenCompose waits for the save and then the location load. A failure in either skips
        // thenAccept, so nothing in memory changes, and the error is only logged.
        return PokestopRepository.getInstance().saveTiersAsync(localTiers)
            // Primero esperamos que los tiers se guarden en Mongo, luego procesamos las locations
            .thenCompose(v -> locsFuture)
            .thenAccept(locs -> {
                // Tiers, spawn config and locations are applied together in one callback, only
                // after both steps have succeeded.
                tiers.clear();
                tiers.addAll(localTiers);
                loadLocalSpawnConfig();
                reconstruirIndiceUbicaciones(locs);
            })
            .exceptionally(e -> {
                net.velriro.pokestops.PokestopsModule.LOGGER
                    .error("[PokeStops] Error durante la carga de configuración (configurador).", e);
                return null;
            });
    }

    /** Lee tiers y ubicaciones de MongoDB al mismo tiempo y los aplica juntos. */
    private java.util.concurrent.CompletableFuture<Void> cargarComoConsumidor() {
        java.util.concurrent.CompletableFuture<List<LootTier>> tiersFuture =
            PokestopRepository.getInstance().loadTiersAsync();
        java.util.concurrent.CompletableFuture<List<PokestopLocation>> locsFuture =
            PokestopRepository.getInstance().loadLocationsAsync();

        // allOf completes once both loads are done, so the join calls inside thenRun return at
        // once; if either fails, nothing is applied.
        return java.util.concurrent.CompletableFuture.allOf(tiersFuture, locsFuture)
            .thenRun(() -> {
                tiers.clear();
                tiers.addAll(tiersFuture.join());
                loadLocalSpawnConfig();
                reconstruirIndiceUbicaciones(locsFuture.join());
            })
            .exceptionally(e -> {
                net.velriro.pokestops.PokestopsModule.LOGGER
                    .error("[PokeStops] Error durante la carga de configuración (consumidor).", e);
                return null;
            });
    }

    /** Reconstruye locations, locationIndex y chunkIndex desde cero con la lista recibida. */
    private void reconstruirIndiceUbicaciones(List<PokestopLocation> nuevas) {
        // Clears the list and both indexes before refilling them from the loaded list, so stops
        // deleted elsewhere disappear from memory.
        locationIndex.clear();
        locations.clear();
        chunkIndex.clear();
        for (PokestopLocation loc : nuevas) {
            locations.add(loc);
            locationIndex.put(
                buildPositionKey(loc.getWorldKey(), loc.getX(), loc.getY(), loc.getZ()), loc);
            addToChunkIndex(loc);
        }
    }

    private void addToChunkIndex(PokestopLocation loc) {
        // The chunk list is created the first time a location falls in that chunk; lists emptied
        // by removal stay in the map, which getPokestopsInChunk treats as no stops.
        chunkIndex
            .computeIfAbsent(buildChunkKey(loc.getWorldKey(),
                loc.getX() >> 4, loc.getZ() >> 4), k -> new CopyOnWriteArrayList<>())
            .add(loc);
    }

    private void removeFromChunkIndex(PokestopLocation loc) {
        CopyOnWriteArrayList<PokestopLocation> enChunk =
            chunkIndex.get(buildChunkKey(loc.getWorldKey(), loc.getX() >> 4, loc.getZ() >> 4));
        // Removal uses the location's own coordinates, so it finds the chunk list the location was
        // added under, since the coordinates are the same.
        if (enChunk != null) enChunk.remove(loc);
    }

    /**
     * Busca la pokeparada más cercana a las coordenadas dadas dentro del radio máximo especificado (al cuadrado).
     */
    @Nullable
    public PokestopLocation getNearestPokestopWithin(String worldKey, int x, int y, int z, double maxDistanceSq) {
        // Scans every location rather than the indexes, skipping other worlds.
        PokestopLocation nearest = null;
        double nearestDistSq = Double.MAX_VALUE;

        for (PokestopLocation loc : locations) {
            if (!loc.getWorldKey().equals(worldKey)) continue;

            double dx = loc.getX() - x;
            double dy = loc.getY() - y;
            double dz = loc.getZ() - z;
            double distSq = (dx * dx) + (dy * dy) + (dz * dz);

            // The radius is inclusive (distSq 64.0 matches a limit of 64.0), and the strict
            // comparison keeps the first location found when two are at the same distance.
            if (distSq <= maxDistanceSq && distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = loc;
            }
        }
        return nearest;
    }

    private static String buildPositionKey(String worldKey, int x, int y, int z) {
        // Position (10,64,-3) gives worldKey + ":10:64:-3"; the chunk key below has the same shape
        // with two numbers.
        return worldKey + ":" + x + ":" + y + ":" + z;
    }

    private static String buildChunkKey(String worldKey, int chunkX, int chunkZ) {
        return worldKey + ":" + chunkX + ":" + chunkZ;
    }

}
