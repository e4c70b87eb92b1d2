/*
 * Routes pokestop pub/sub messages between server instances. A reload request is handled only on
 * the configurator instance, which saves tiers to MongoDB asynchronously and then broadcasts an
 * empty execute message. The execute handler uses its payload to choose a full reload, an
 * incremental add or an incremental remove. `emitAdd` and `emitRemove` build exactly the `ADD:`
 * and `REMOVE:` payloads that this handler parses.
 */
package net.velriro.pokestops.sync;

import com.google.gson.Gson;

import net.velriro.dbhelper.VelriroDB;
import net.velriro.dbhelper.pubsub.VelriroEvent;
import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.config.PokestopConfigManager;
import net.velriro.pokestops.config.PokestopSettings;
import net.velriro.pokestops.model.PokestopLocation;
import net.minecraft.server.MinecraftServer;

/**
 * Define los controladores para eventos críticos de base de datos.
 * Incluye sincronización incremental de Pokeparadas.
 */
public final class PokestopSyncHandler {

    /**
     * One shared instance serializes in `emitAdd` and deserializes in the ADD branch, so both
     * sides use the same field mapping.
     */
    private static final Gson GSON = new Gson();

    private PokestopSyncHandler() {}

    public static void register(MinecraftServerRef serverRef) {

        // Configurador acepta reload request → guarda en MongoDB + emite EXECUTE
        VelriroDB.on(VelriroEvent.POKESTOP_RELOAD_REQUEST, msg -> {
            // Instances that are not the configurator return without saving or emitting anything.
            if (!PokestopSettings.getInstance().isConfigurator()) {
                return;
            }
            // The execute message goes out only after the save completes. If the save fails,
            // `thenRun` is skipped and only the error is logged, so no reload is broadcast.
            PokestopConfigManager.getInstance().saveTiersToMongoAsync()
                    .thenRun(() -> VelriroDB.emit(VelriroEvent.POKESTOP_RELOAD_EXECUTE, ""))
                    .exceptionally(e -> {
                        PokestopsModule.LOGGER.error("[PokeStops] Error al guardar durante REQUEST.", e);
                        return null;
                    });
        });

        VelriroDB.on(VelriroEvent.POKESTOP_RELOAD_EXECUTE, payload -> {

            // An empty payload is what the request handler emits, so it triggers the full reload.
            if (payload == null || payload.isEmpty()) {
                // Recarga total
                ejecutarRecargaCompleta(serverRef);
                return;
            }

            // === Sincronización incremental ===
            if (payload.startsWith("ADD:")) {
                // 4 is the length of "ADD:".
                String json = payload.substring(4);
                try {
                    // An empty JSON string makes Gson return null, so `getServerId` throws; that
                    // exception and any parse error both land in the catch below.
                    PokestopLocation loc = GSON.fromJson(json, PokestopLocation.class);
                    // Solo aplicar si pertenece a este servidor
                    if (loc.getServerId().equals(
                            PokestopSettings.getInstance().getServerId())) {
                        PokestopConfigManager.getInstance().addLocation(loc);
                    }
                } catch (Exception e) {
                    PokestopsModule.LOGGER.error("[PokeStops] Error al parsear ADD incremental.", e);
                }

            } else if (payload.startsWith("REMOVE:")) {
                // Formato: REMOVE:worldKey:x:y:z
                String key = payload.substring(7);
                // World keys can contain ':', so the coordinates are read from the end and the
                // remaining parts are rejoined. For example, "minecraft:overworld:10:64:-5" gives
                // x=10, y=64, z=-5 and world "minecraft:overworld".
                String[] parts = key.split(":");
                // A payload with fewer than four parts is dropped without logging.
                if (parts.length >= 4) {
                    try {
                        int z = Integer.parseInt(parts[parts.length - 1]);
                        int y = Integer.parseInt(parts[parts.length - 2]);
                        int x = Integer.parseInt(parts[parts.length - 3]);
                        StringBuilder worldBuilder = new StringBuilder();
                        for (int i = 0; i < parts.length - 3; i++) {
                            if (i > 0) worldBuilder.append(":");
                            worldBuilder.append(parts[i]);
                        }
                        PokestopConfigManager.getInstance().removeLocationAt(
                                worldBuilder.toString(), x, y, z);
                    } catch (Exception e) {
                        // Only the key is logged, without the exception.
                        PokestopsModule.LOGGER.error("[PokeStops] Error al procesar REMOVE incremental: {}", key);
                    }
                }
            }
        });
    }

    /**
     * Emite un mensaje ADD con la Pokeparada serializada en JSON.
     *
     * @param loc la Pokeparada recién añadida
     */
    public static void emitAdd(PokestopLocation loc) {
        // The receiving side strips "ADD:" and parses the rest as JSON.
        VelriroDB.emit(VelriroEvent.POKESTOP_RELOAD_EXECUTE, "ADD:" + GSON.toJson(loc));
    }

    /**
     * Emite un mensaje REMOVE para la Pokeparada en la posición indicada.
     *
     * @param world    clave del mundo
     * @param x        coordenada X
     * @param y        coordenada Y
     * @param z        coordenada Z
     */
    public static void emitRemove(String world, int x, int y, int z) {
        // Same shape that the REMOVE branch splits: the world, then x, y and z as the last three
        // parts.
        VelriroDB.emit(VelriroEvent.POKESTOP_RELOAD_EXECUTE,
                String.format("REMOVE:%s:%d:%d:%d", world, x, y, z));
    }

    private static void ejecutarRecargaCompleta(MinecraftServerRef serverRef) {
        PokestopConfigManager.getInstance().reloadAllAsync();
    }

    @FunctionalInterface
    public interface MinecraftServerRef {
        MinecraftServer get();
    }
}
