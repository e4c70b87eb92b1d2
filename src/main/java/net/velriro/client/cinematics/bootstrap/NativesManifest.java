package net.velriro.client.cinematics.bootstrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Manifest que declara qué JARs de natives de FFmpeg se incluyen por
 * plataforma en el bundle, y su tamaño en bytes para poder verificar la
 * extracción.
 *
 * <p>Se lee del recurso embebido
 * {@code /assets/diosesmoncinematics/natives-manifest.json}.
 * {@link FFmpegNativesBootstrap} lee el manifest sólo para la plataforma del
 * usuario y extrae sólo esos JARs desde el jar del mod hacia una caché dentro
 * del gameDir.</p>
 */
@Environment(EnvType.CLIENT)
public record NativesManifest(String version, List<Artifact> artifacts) {

    /** Un JAR de natives dentro del JAR del mod. */
    @Environment(EnvType.CLIENT)
    public record Artifact(String fileName, long sizeBytes) {}

    private static final String RESOURCE_PATH = "/assets/diosesmoncinematics/natives-manifest.json";

    /**
     * Carga el manifest del recurso embebido filtrando por la plataforma
     * indicada. Lanza IOException si falta el recurso o no hay entrada para la
     * plataforma.
     */
    public static NativesManifest loadFor(PlatformId platform) throws IOException {
        try (InputStream in = NativesManifest.class.getResourceAsStream(RESOURCE_PATH)) {
            if (in == null) {
                throw new IOException("Recurso no encontrado: " + RESOURCE_PATH);
            }
            JsonObject root;
            try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
            // Expected shape: {"version": ..., "platforms": {classifier: [{"fileName": ...,
            // "sizeBytes": ...}]}}. A missing version, fileName or sizeBytes key makes the null
            // result throw NullPointerException, not IOException.
            String version = root.get("version").getAsString();
            JsonObject platforms = root.getAsJsonObject("platforms");
            JsonElement e = platforms.get(platform.classifier());
            if (e == null) {
                throw new IOException("Plataforma sin artefactos en el manifest: " + platform.classifier());
            }
            // An empty array is accepted and gives a manifest with no artifacts and a total of 0.
            JsonArray artifactsJson = e.getAsJsonArray();
            List<Artifact> items = new ArrayList<>();
            for (JsonElement item : artifactsJson) {
                JsonObject obj = item.getAsJsonObject();
                items.add(new Artifact(
                        obj.get("fileName").getAsString(),
                        obj.get("sizeBytes").getAsLong()
                ));
            }
            return new NativesManifest(version, items);
        }
    }

    /** Tamaño total esperado en bytes (suma de los artefactos). */
    public long totalBytes() {
        // Recomputed on every call. For example, artifacts of 10, 20 and 30 bytes give 60.
        long total = 0;
        for (Artifact a : artifacts) {
            total += a.sizeBytes();
        }
        return total;
    }
}
