package net.velriro.main.security.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velriro.main.VelriroMod;
import net.velriro.main.security.util.StringVault;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Lector CENTRALIZADO de los archivos de configuración del módulo de seguridad.
 *
 * <p>Si el archivo NO existe, se CREA con su contenido por defecto y se loguea la ruta;
 * si existe pero está roto (JSON inválido, tipo equivocado), se loguea el error y se
 * devuelve vacío SIN tumbar el arranque.
 */
public final class SecurityFileLoader {

    private static final String DIRECTORIO          = StringVault.reveal("velriro-security");
    private static final Gson GSON                  = new GsonBuilder().setPrettyPrinting().create();
    private static final String SETTINGS_FILE       = StringVault.reveal("ajustes.json");
    private static final String SETTINGS_DEFAULT    =
            StringVault.reveal("""
                    {
                      "configurador": true,
                      "timeout_atestacion_segundos": 8,
                      "politica_silencio": "ALERT_ONLY",
                      "exigencia_firmas": "KICK"
                    }
                    """);

    /** Respaldo del timeout de atestación cuando falta la clave o trae algo inválido
     *  (≤ 0 o no-número). */
    private static final int DEFAULT_ATTESTATION_TIMEOUT = 8;

    /** Respaldos de la política de atestación ante clave ausente o no textual. */
    private static final String DEFAULT_SILENCE_POLICY = StringVault.reveal("ALERT_ONLY");
    private static final String DEFAULT_SIGNATURE_ENFORCEMENT = StringVault.reveal("KICK");

    private SecurityFileLoader() {}

    public record SignalLists(List<String> challenge, List<String> blacklist) {
    }

    public record JvmArgRules(List<String> banned, List<String> allowed) {}

    public record Allowlist(List<String> mods, List<String> packs, List<String> classes) {}

    // ─── RETO DE ATESTACIÓN ─────────────────────────────────────────────────────

    /**
     * Lee el modo CONFIGURADOR del reto: solo un {@code true} explícito lo activa;
     * ausente, inválido o archivo roto ⇒ {@code false}.
     */
    public static boolean readConfiguratorFlag() {
        Map<?, ?> datos = readOrCreate(SETTINGS_FILE, SETTINGS_DEFAULT);
        return Boolean.TRUE.equals(datos.get(StringVault.reveal("configurador")));
    }

    /**
     * Ventana en segundos para atestar al cliente. Cualquier valor ≤ 0 o no numérico
     * devuelve el default.
     */
    public static int readAttestationTimeoutSeconds() {
        Map<?, ?> datos = readOrCreate(SETTINGS_FILE, SETTINGS_DEFAULT);
        Object raw = datos.get(StringVault.reveal("timeout_atestacion_segundos"));
        if (raw instanceof Number num) {
            int segundos = num.intValue();
            if (segundos > 0) return segundos;
        }
        return DEFAULT_ATTESTATION_TIMEOUT;
    }

    /** Política de silencio de las detecciones, tal cual está en el archivo.
     *  Ausente o no textual ⇒ default. */
    public static String readSilencePolicy() {
        Map<?, ?> datos = readOrCreate(SETTINGS_FILE, SETTINGS_DEFAULT);
        Object raw = datos.get(StringVault.reveal("politica_silencio"));
        return raw instanceof String valor ? valor : DEFAULT_SILENCE_POLICY;
    }

    /** Exigencia de firma del reto, tal cual está en el archivo. Ausente o no textual ⇒ default. */
    public static String readSignatureEnforcement() {
        Map<?, ?> datos = readOrCreate(SETTINGS_FILE, SETTINGS_DEFAULT);
        Object raw = datos.get(StringVault.reveal("exigencia_firmas"));
        return raw instanceof String valor ? valor : DEFAULT_SIGNATURE_ENFORCEMENT;
    }

    public static List<String> readBannedMods() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal("mods.json"),
                StringVault.reveal("""
                        {
                          "baneados": ["meteor-client", "wurst", "aristois", "bleachhack", "liquidbounce", "xray"]
                        }
                        """));
        return list(datos, StringVault.reveal("baneados"));
    }

    // ─── CATÁLOGOS DE DETECCIÓN ────────────────────────────────────────────────

    public static List<String> readBannedPacks() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal("packs.json"),
                StringVault.reveal("""
                        {
                          "baneados": ["xray"]
                        }
                        """));
        return list(datos, StringVault.reveal("baneados"));
    }

    public static SignalLists readClasses() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal("clases.json"),
                StringVault.reveal("""
                        {
                          "reto": ["meteordevelopment.meteorclient.MeteorClient", "net.wurstclient.WurstClient"],
                          "baneados": ["meteordevelopment.meteorclient.MeteorClient", "net.wurstclient.WurstClient"]
                        }
                        """));
        return new SignalLists(list(datos, StringVault.reveal("reto")), list(datos, StringVault.reveal("baneados")));
    }

    public static SignalLists readHashes() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal("hashes.json"),
                StringVault.reveal("""
                        {
                          "reto": [],
                          "baneados": []
                        }
                        """));
        return new SignalLists(list(datos, StringVault.reveal("reto")), list(datos, StringVault.reveal("baneados")));
    }

    public static SignalLists readFingerprints() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal("huellas.json"),
                StringVault.reveal("""
                        {
                          "reto": [],
                          "baneados": []
                        }
                        """));
        return new SignalLists(list(datos, StringVault.reveal("reto")), list(datos, StringVault.reveal("baneados")));
    }

    public static SignalLists readMixins() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal("mixins.json"),
                StringVault.reveal("""
                        {
                          "reto": [],
                          "baneados": ["meteor-client", "wurst"]
                        }
                        """));
        return new SignalLists(list(datos, StringVault.reveal("reto")), list(datos, StringVault.reveal("baneados")));
    }

    public static JvmArgRules readJvmArgs() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal("jvm.json"),
                StringVault.reveal("""
                        {
                          "baneados": ["-javaagent", "-agentpath"],
                          "permitidos": []
                        }
                        """));
        return new JvmArgRules(list(datos, StringVault.reveal("baneados")), list(datos, StringVault.reveal("permitidos")));
    }

    public static Allowlist readAllowlist() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal("permitidos.json"),
                StringVault.reveal("""
                        {
                          "mods": [],
                          "packs": [],
                          "clases": []
                        }
                        """));
        return new Allowlist(list(datos, StringVault.reveal("mods")),
                list(datos, StringVault.reveal("packs")),
                list(datos, StringVault.reveal("clases")));
    }

    // ─── INTERNOS ──────────────────────────────────────────────────────────────

    /** Lee (o crea con {@code defaultJson} si no existe) {@code nombre} del directorio
     *  de seguridad y devuelve su objeto JSON como mapa plano. */
    private static Map<?, ?> readOrCreate(String nombre, String defaultJson) {
        Path ruta = directorio().resolve(nombre);
        try {
            if (!Files.exists(ruta)) {
                Files.createDirectories(ruta.getParent());
                Files.writeString(ruta, defaultJson);
                VelriroMod.LOGGER.info("[Security] Creado el archivo por defecto {}", ruta.toAbsolutePath());
            }

            Map<?, ?> datos = GSON.fromJson(Files.readString(ruta), Map.class);
            return datos != null ? datos : Map.of();
        } catch (Exception e) {
            VelriroMod.LOGGER.error("[Security] No se pudo leer {}: {}",
                    nombre, e.getMessage());
            return Map.of();
        }
    }

    /** Extrae {@code clave} como lista de strings; ausente o de tipo incorrecto ⇒ vacía. */
    private static List<String> list(Map<?, ?> datos, String clave) {
        Object raw = datos.get(clave);
        if (raw instanceof List<?> lista) {
            List<String> out = new ArrayList<>(lista.size());
            for (Object item : lista) {
                if (item instanceof String texto) out.add(texto);
            }
            return out;
        }
        return new ArrayList<>();
    }

    private static Path directorio() {
        return FabricLoader.getInstance().getConfigDir().resolve(DIRECTORIO);
    }
}
