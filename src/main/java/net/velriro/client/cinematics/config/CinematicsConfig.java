/*
 * Holds the cinematic volume and enabled flag as static state, read from and written to a
 * pretty-printed JSON file under the Fabric config directory. cargar fills the fields from the
 * file or creates it, guardar serializes both fields, and setVolumenCinematico clamps and then
 * saves, so every volume change reaches disk at once. Read and write errors are logged, never
 * thrown to callers.
 */
package net.velriro.client.cinematics.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.velriro.main.cinematics.CinematicsModule;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuración de los cinemáticos en el cliente.
 *
 * <p>Persiste en {@code config/diosesmoncinematics/config.json}.</p>
 */
public final class CinematicsConfig {

    private static final Path RUTA_CONFIG =
            FabricLoader.getInstance().getConfigDir().resolve("diosesmoncinematics").resolve("config.json");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Missing keys in the file leave the current field value untouched, so renaming a key makes
     * existing files fall back to the defaults.
     */
    private static final String CLAVE_VOLUMEN = "cinematicVolume";

    private static final String CLAVE_HABILITADO = "habilitado";

    /** Volumen del audio de los cinemáticos en [0.0, 1.0]. Por defecto al máximo. */
    private static volatile double volumenCinematico = 1.0;

    /** Si los cinemáticos están habilitados. Por defecto sí. */
    private static boolean habilitado = true;

    private CinematicsConfig() {
    }

    public static void cargar() {
        try {
            if (!Files.exists(RUTA_CONFIG)) {
                // Writes the in-memory values, which are the defaults unless something set them
                // first.
                guardar(); // crea el archivo con valores por defecto
                return;
            }
            String contenido = Files.readString(RUTA_CONFIG);
            JsonObject json = JsonParser.parseString(contenido).getAsJsonObject();
            if (json.has(CLAVE_VOLUMEN)) {
                double v = json.get(CLAVE_VOLUMEN).getAsDouble();
                // Out-of-range values are clamped: 1.7 becomes 1.0 and -0.2 becomes 0.0.
                volumenCinematico = Math.max(0.0, Math.min(1.0, v));
            }
            if (json.has(CLAVE_HABILITADO)) {
                habilitado = json.get(CLAVE_HABILITADO).getAsBoolean();
            }
        } catch (Exception e) {
            // A parse error, a non-object root or a wrongly typed value resets both fields, even
            // one already read from the file.
            CinematicsModule.LOGGER.error("[CinematicsConfig] Error al cargar la configuracion, usando valores por defecto.", e);
            volumenCinematico = 1.0;
            habilitado = true;
        }
    }

    public static void guardar() {
        try {
            Files.createDirectories(RUTA_CONFIG.getParent());
            JsonObject json = new JsonObject();
            json.addProperty(CLAVE_VOLUMEN, volumenCinematico);
            json.addProperty(CLAVE_HABILITADO, habilitado);
            Files.writeString(RUTA_CONFIG, GSON.toJson(json));
        } catch (IOException e) {
            // The failure is only logged; the in-memory values stay as set.
            CinematicsModule.LOGGER.error("[CinematicsConfig] Error al guardar la configuracion.", e);
        }
    }

    public static boolean isHabilitado() {
        return habilitado;
    }

    /** Volumen del audio de los cinematicos. {@link net.velriro.client.cinematics.player.AudioStreamer} lo multiplica por el de master. */
    public static double getVolumenCinematico() {
        return volumenCinematico;
    }

    public static void setVolumenCinematico(double volumen) {
        // Uses the same clamp as loading, so the saved volume always stays inside [0.0, 1.0].
        volumenCinematico = Math.max(0.0, Math.min(1.0, volumen));
        guardar();
    }
}
