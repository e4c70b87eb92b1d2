/*
 * Reads this server's serverId from settings.yml under the module's config folder, writing the
 * default file first when it is missing. load must run before AtmManager.register builds ids,
 * because getServerId is read there. A read failure falls back to default.
 */
package net.velriro.atm.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.velriro.atm.AtmModule;
import net.fabricmc.loader.api.FabricLoader;

import org.yaml.snakeyaml.Yaml;

/**
 * Identidad de este servidor dentro de la red (settings.yml).
 * La clave de un cajero es "serverId|world|x|y|z".
 *
 * El ServerID es parte de la clave de los cajeros ya registrados.
 */
public final class AtmSettings {

    private static final AtmSettings INSTANCE = new AtmSettings();

    private static final String DEFAULT_CONFIG = """
            # =====================================================================
            # VelriRo-ATM - settings.yml
            # Identidad de este servidor dentro de la red.
            # =====================================================================
            serverId: "default"
            """;

    /**
     * volatile, so the value set by load is seen by other threads calling getServerId; reads
     * before load return default.
     */
    private volatile String serverId = "default";

    private AtmSettings() {}

    public static AtmSettings getInstance() { return INSTANCE; }

    public void load() {
        Path path = configPath();
        // If writing the default fails, the read below cannot open the file, and its catch sets
        // default.
        if (!Files.exists(path)) writeDefault(path);
        readFromDisk(path);
    }

    public String getServerId() { return serverId; }

    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve(AtmModule.NAMESPACE).resolve("settings.yml");
    }

    private void writeDefault(Path path) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, DEFAULT_CONFIG);
        } catch (IOException e) {
            AtmModule.LOGGER.error("[ATM] No se pudo escribir settings.yml por defecto.", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void readFromDisk(Path path) {
        try (InputStream is = Files.newInputStream(path)) {
            // A top-level value that is not a mapping fails this assignment and ends in the catch
            // below.
            Map<String, Object> root = new Yaml().load(is);
            // An empty file loads as null and leaves the current value unchanged.
            if (root == null) { return; }
            this.serverId = String.valueOf(root.getOrDefault("serverId", "default"));
            AtmModule.LOGGER.info("[ATM] ServerID: {}.", serverId);
        } catch (Exception e) {
            AtmModule.LOGGER.error("[ATM] Error al leer settings.yml. Se asume valor por defecto.", e);
            this.serverId = "default";
        }
    }
}
