package net.velriro.client.cinematics.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.velriro.main.cinematics.CinematicsModule;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuracion cliente de las cinematicas, persistida en
 * {@code <config>/diosesmoncinematics/config.json} con Gson.
 * <p>
 * Actualmente guarda el volumen dedicado a las cinematicas.
 */
@Environment(EnvType.CLIENT)
public final class CinematicsConfig {

    private static final Path RUTA_CONFIG = FabricLoader.getInstance()
        .getConfigDir().resolve("diosesmoncinematics").resolve("config.json");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String CLAVE_VOLUMEN = "cinematicVolume";

    /** Volumen de las cinematicas, normalizado entre 0.0 y 1.0 (1.0 = volumen maestro). */
    private static volatile double volumenCinematico = 1.0;

    private CinematicsConfig() {
    }

    /** Carga la configuracion desde disco; si el archivo falta o esta corrupto deja valores por defecto. */
    public static void cargar() {
        try {
            // On first run there is no file yet, so the current default is written out and nothing
            // is read.
            if (!Files.exists(RUTA_CONFIG)) {
                guardar();
                return;
            }
            String contenido = Files.readString(RUTA_CONFIG);
            JsonObject json = JsonParser.parseString(contenido).getAsJsonObject();
            // If the key is missing, the current value is kept instead of being reset.
            if (json.has(CLAVE_VOLUMEN)) {
                double v = json.get(CLAVE_VOLUMEN).getAsDouble();
                // Out-of-range values are clamped: 1.7 is read as 1.0 and -0.2 as 0.0.
                volumenCinematico = Math.max(0.0, Math.min(1.0, v));
            }
        } catch (Exception e) {
            // Any failure to read or parse resets the volume to 1.0, including a root that is not
            // a JSON object or a value that is not a number.
            CinematicsModule.LOGGER.error("[CinematicsConfig] Error al cargar la configuracion, usando valores por defecto.", e);
            volumenCinematico = 1.0;
        }
    }

    /** Persiste la configuracion actual en disco. */
    public static void guardar() {
        try {
            // The folder may not exist on first run. If it already exists, this call does nothing.
            Files.createDirectories(RUTA_CONFIG.getParent());
            JsonObject json = new JsonObject();
            json.addProperty(CLAVE_VOLUMEN, volumenCinematico);
            Files.writeString(RUTA_CONFIG, GSON.toJson(json));
        } catch (IOException e) {
            // Only write failures reach here. The in-memory value stays as set.
            CinematicsModule.LOGGER.error("[CinematicsConfig] Error al guardar la configuracion.", e);
        }
    }

    /** @return volumen de las cinematicas entre 0.0 y 1.0 (1.0 = volumen maestro). */
    public static double getVolumenCinematico() {
        return volumenCinematico;
    }

    /** Establece el volumen y persiste el cambio inmediatamente. */
    public static void setVolumenCinematico(double volumen) {
        // Clamping here keeps the getter inside [0.0, 1.0]. Every call rewrites the file.
        volumenCinematico = Math.max(0.0, Math.min(1.0, volumen));
        guardar();
    }
}
