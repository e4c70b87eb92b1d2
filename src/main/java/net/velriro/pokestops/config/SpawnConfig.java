/*
 * Builds this server's local spawn and beam settings as a NetworkConfig read from spawn.yml under
 * the Fabric config directory. load resolves the path, writes DEFAULT_YAML when the file is
 * absent, then parses it. A missing, empty or malformed file falls back to
 * NetworkConfig.defaults() instead of throwing. The singleton keeps no fields, so every load call
 * rereads the disk and callers must hold on to the returned object.
 */
package net.velriro.pokestops.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.velriro.pokestops.PokestopsModule;
import net.velriro.pokestops.model.NetworkConfig;
import net.fabricmc.loader.api.FabricLoader;

import org.yaml.snakeyaml.Yaml;

/**
 * Configuración local de spawn y rayo para cada servidor de la red.
 * Cada servidor controla su propio comportamiento de generación de Pokeparadas.
 *
 * <p>Archivo: {@code config/velriro-pokestops/spawn.yml}
 * <pre>
 * spawn:
 *   enabled: true
 *   rarity-chunks: 32
 *   min-separation-blocks: 128
 *   worlds:
 *     - "minecraft:overworld"
 *
 * beam:
 *   radius-blocks: 32
 *   height-blocks: 96
 * </pre>
 */
public final class SpawnConfig {

    private static final SpawnConfig INSTANCE = new SpawnConfig();

    private static final String DEFAULT_YAML =
            "# =====================================================================\n" +
            "# VelriRoPokeStops - spawn.yml (local a este servidor)\n" +
            "# Controla el spawn automatico y el rayo. No depende del rol configurador:\n" +
            "# cualquier servidor genera Pokeparadas en sus mundos segun este archivo.\n" +
            "# =====================================================================\n" +
            "spawn:\n" +
            "  enabled: true\n" +
            "  rarity-chunks: 32\n" +
            "  min-separation-blocks: 128\n" +
            "  worlds:\n" +
            "    - \"minecraft:overworld\"\n" +
            "beam:\n" +
            "  radius-blocks: 32\n" +
            "  height-blocks: 96\n";

    private SpawnConfig() {}

    public static SpawnConfig getInstance() { return INSTANCE; }

    /**
     * Carga (o crea con valores por defecto) el archivo spawn.yml.
     * Devuelve una {@link NetworkConfig} con los parámetros locales de spawn/beam.
     */
    public NetworkConfig load() {
        Path path = configPath();
        // If writing the default fails, the file still does not exist, so the read below throws
        // inside its try and the defaults are returned.
        if (!Files.exists(path)) escribirPorDefecto(path);
        return leerDesdeDisco(path);
    }

    // -----------------------------------------------------------------------

    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("velriro-pokestops").resolve("spawn.yml");
    }

    private void escribirPorDefecto(Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, DEFAULT_YAML);
            PokestopsModule.LOGGER.info("[PokeStops] spawn.yml creado con valores por defecto en {}.", path);
        } catch (IOException e) {
            PokestopsModule.LOGGER.error("[PokeStops] No se pudo escribir spawn.yml por defecto.", e);
        }
    }

    private NetworkConfig leerDesdeDisco(Path path) {
        try (InputStream is = Files.newInputStream(path)) {
            Map<String, Object> root = new Yaml().load(is);
            // An empty or comment-only file parses to null and yields the defaults.
            if (root == null) return NetworkConfig.defaults();

            // These are unchecked casts: if spawn or beam is a scalar or a list rather than a
            // mapping, the ClassCastException reaches the catch and the whole file yields
            // defaults.
            Map<String, Object> spawn = (Map<String, Object>) root.get("spawn");
            Map<String, Object> beam  = (Map<String, Object>) root.get("beam");

            // Spawning is on only for a literal YAML boolean true. A missing section, a missing
            // key or a quoted "true" string all give false, whereas the numeric fields below fall
            // back to their defaults.
            boolean spawnEnabled = spawn != null && Boolean.TRUE.equals(spawn.get("enabled"));
            int rarityChunks     = getInt(spawn, "rarity-chunks",          32);
            int minSep           = getInt(spawn, "min-separation-blocks", 128);

            // The overworld default applies only when worlds is absent or is not a list. A list
            // keeps just its string elements, so [1, "minecraft:the_nether"] gives only the
            // nether, and an empty list stays empty.
            List<String> worlds = List.of("minecraft:overworld");
            if (spawn != null && spawn.get("worlds") instanceof List<?> raw) {
                worlds = raw.stream()
                        .filter(e -> e instanceof String)
                        .map(Object::toString)
                        .toList();
            }

            int beamRadius = getInt(beam, "radius-blocks", 32);
            int beamHeight = getInt(beam, "height-blocks", 96);

            NetworkConfig cfg = new NetworkConfig(spawnEnabled, rarityChunks, minSep,
                    worlds, beamRadius, beamHeight);

            return cfg;

        } catch (Exception e) {
            PokestopsModule.LOGGER.error("[PokeStops] Error al leer spawn.yml. Se asumen valores por defecto.", e);
            return NetworkConfig.defaults();
        }
    }

    /**
     * Accepts any YAML number and truncates it, so 32.9 becomes 32; a missing key, a null map or a
     * quoted "32" returns def.
     */
    private static int getInt(Map<String, Object> map, String key, int def) {
        if (map == null) return def;
        Object v = map.get(key);
        return v instanceof Number n ? n.intValue() : def;
    }
}
