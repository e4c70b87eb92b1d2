package net.velriro.atm.config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.atm.model.AtmLocation;
import net.velriro.atm.repository.AtmRepository;

/**
 * Indice en memoria de los cajeros registrados.
 * Guarda un AtmLocation por cada posicion; el id incluye el serverId
 * de este servidor (ver register).
 *
 * Se carga todo al arrancar y se mantienen las altas/bajas en caliente.
 */
public final class AtmManager {

    private static final AtmManager INSTANCE = new AtmManager();

    /** "world:x:y:z" -> cajero del bloque en esa posicion. */
    private final ConcurrentHashMap<String, AtmLocation> byPos = new ConcurrentHashMap<>();

    private AtmManager() {}

    public static AtmManager getInstance() { return INSTANCE; }

    /** Recarga el indice desde el repositorio sin bloquear el tick del juego. */
    public CompletableFuture<Void> loadAllAsync() {
        // Clear and refill run in the repository future's completion, not atomically. A lookup
        // during the loop can miss entries, and an ATM registered while loading is dropped unless
        // the repository returns it.
        return AtmRepository.getInstance().loadAllAsync().thenAccept(locations -> {
            byPos.clear();
            for (AtmLocation loc : locations) {
                // The index key leaves out serverId. If two loaded locations share world and
                // coordinates, the later one wins.
                byPos.put(posKey(loc.getWorldKey(), loc.getX(), loc.getY(), loc.getZ()), loc);
            }
        });
    }

    /** Registra un cajero correspondiente al servidor actual y lo indexa. */
    public AtmLocation register(String worldKey, int x, int y, int z) {
        String serverId = AtmSettings.getInstance().getServerId();
        // Example: serverId "default", world "minecraft:overworld", block 10, 64, -3 gives
        // "default|minecraft:overworld|10|64|-3". The posKey for the same block is
        // "minecraft:overworld:10:64:-3".
        String id = serverId + "|" + worldKey + "|" + x + "|" + y + "|" + z;
        AtmLocation location = new AtmLocation(id, worldKey, serverId, x, y, z);
        byPos.put(posKey(worldKey, x, y, z), location);
        return location;
    }

    /** Quita y devuelve el cajero de esa posicion, o null si no habia. */
    public AtmLocation removeAt(String worldKey, int x, int y, int z) {
        return byPos.remove(posKey(worldKey, x, y, z));
    }

    /** Cajero en esa posicion, o null si no hay. */
    public AtmLocation getAt(String worldKey, int x, int y, int z) {
        return byPos.get(posKey(worldKey, x, y, z));
    }

    private static String posKey(String worldKey, int x, int y, int z) {
        return worldKey + ":" + x + ":" + y + ":" + z;
    }
}
