package net.velriro.pokestops.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.velriro.pokestops.PokestopsModule;
import net.fabricmc.loader.api.FabricLoader;

import org.yaml.snakeyaml.Yaml;

/**
 * Configuración local del rol de cada servidor en la arquitectura distribuida.
 *
 * <p>Archivo: {@code config/velriro-pokestops/settings.yml}
 * <pre>
 * configurator: false
 * serverId: "default"
 * </pre>
 *
 * <p>El spawn y el rayo se configuran en {@link SpawnConfig} (spawn.yml).
 * El loot se configura en {@link TiersConfig} (tiers.yml, solo en el configurador).
 */
public final class PokestopSettings {

    private static final PokestopSettings INSTANCE = new PokestopSettings();

    private static final String DEFAULT_CONFIG =
            "# =====================================================================\n" +
            "# VelriRoPokeStops - settings.yml\n" +
            "# Rol de este servidor en la arquitectura distribuida.\n" +
            "# =====================================================================\n" +
            "configurator: false\n" +
            "serverId: \"default\"\n";

    /** {@code true} si este servidor actúa como servidor configurador. */
    private volatile boolean configurator = false;
    /**
     * Both fields are volatile but are written one after the other, so a concurrent reader can
     * briefly see a new configurator flag paired with the old serverId.
     */
    private volatile String  serverId     = "default";

    private PokestopSettings() {}

    public static PokestopSettings getInstance() { return INSTANCE; }

    /** Carga (o crea por defecto) el archivo settings.yml. */
    public void load() {
        Path path = configPath();
        // If writing the default file fails, the read below still runs, fails, and its catch falls
        // back to the defaults.
        if (!Files.exists(path)) escribirPorDefecto(path);
        leerDesdeDisco(path);
    }

    public boolean isConfigurator() { return configurator; }
    public String  getServerId()    { return serverId; }

    // -----------------------------------------------------------------------

    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("velriro-pokestops").resolve("settings.yml");
    }

    private void escribirPorDefecto(Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, DEFAULT_CONFIG);
        } catch (IOException e) {
            PokestopsModule.LOGGER.error("[PokeStops] No se pudo escribir settings.yml por defecto.", e);
        }
    }

    private void leerDesdeDisco(Path path) {
        try (InputStream is = Files.newInputStream(path)) {
            Map<String, Object> root = new Yaml().load(is);
            // An empty file leaves the current values untouched instead of resetting them.
            if (root == null) return;

            // Only a YAML boolean true enables the role; a quoted "true", any other type or a
            // missing key gives false.
            configurator = Boolean.TRUE.equals(root.get("configurator"));
            // Non-string values are turned into text, e.g. serverId: 7 gives "7". A key that is
            // present but has no value gives "null", since the default only covers an absent key.
            serverId     = String.valueOf(root.getOrDefault("serverId", "default"));

            PokestopsModule.LOGGER.info(
                    "[PokeStops] Modo configurador: {}, ServerID: {}.", configurator, serverId);

        } catch (Exception e) {
            PokestopsModule.LOGGER.error(
                    "[PokeStops] Error al leer settings.yml. Se asumen valores por defecto.", e);
            configurator = false;
            serverId     = "default";
        }
    }
}
