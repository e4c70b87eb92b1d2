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

    private static final String DIRECTORIO          = StringVault.reveal("");
    private static final Gson GSON                  = new GsonBuilder().setPrettyPrinting().create();
    private static final String SETTINGS_FILE       = StringVault.reveal("");
    private static final String SETTINGS_DEFAULT    =
            StringVault.reveal("");

    /** Respaldo del timeout de atestación cuando falta la clave o trae algo inválido
     *  (≤ 0 o no-número). */
    private static final int DEFAULT_ATTESTATION_TIMEOUT = 8;

    /** Respaldos de la política de atestación ante clave ausente o no textual. */
    private static final String DEFAULT_SILENCE_POLICY = StringVault.reveal("");
    private static final String DEFAULT_SIGNATURE_ENFORCEMENT = StringVault.reveal("");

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
        return Boolean.TRUE.equals(datos.get(StringVault.reveal("")));
    }

    /**
     * Ventana en segundos para atestar al cliente. Cualquier valor ≤ 0 o no numérico
     * devuelve el default.
     */
    public static int readAttestationTimeoutSeconds() {
        Map<?, ?> datos = readOrCreate(SETTINGS_FILE, SETTINGS_DEFAULT);
        Object raw = datos.get(StringVault.reveal(""));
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
        Object raw = datos.get(StringVault.reveal(""));
        return raw instanceof String valor ? valor : DEFAULT_SILENCE_POLICY;
    }

    /** Exigencia de firma del reto, tal cual está en el archivo. Ausente o no textual ⇒ default. */
    public static String readSignatureEnforcement() {
        Map<?, ?> datos = readOrCreate(SETTINGS_FILE, SETTINGS_DEFAULT);
        Object raw = datos.get(StringVault.reveal(""));
        return raw instanceof String valor ? valor : DEFAULT_SIGNATURE_ENFORCEMENT;
    }

    public static List<String> readBannedMods() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal(""),
                StringVault.reveal(""));
        return list(datos, StringVault.reveal(""));
    }

    // ─── CATÁLOGOS DE DETECCIÓN ────────────────────────────────────────────────

    public static List<String> readBannedPacks() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal(""),
                StringVault.reveal(""));
        return list(datos, StringVault.reveal(""));
    }

    public static SignalLists readClasses() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal(""),
                StringVault.reveal(""));
        return new SignalLists(list(datos, StringVault.reveal("")), list(datos, StringVault.reveal("")));
    }

    public static SignalLists readHashes() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal(""),
                StringVault.reveal(""));
        return new SignalLists(list(datos, StringVault.reveal("")), list(datos, StringVault.reveal("")));
    }

    public static SignalLists readFingerprints() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal(""),
                StringVault.reveal(""));
        return new SignalLists(list(datos, StringVault.reveal("")), list(datos, StringVault.reveal("")));
    }

    public static SignalLists readMixins() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal(""),
                StringVault.reveal(""));
        return new SignalLists(list(datos, StringVault.reveal("")), list(datos, StringVault.reveal("")));
    }

    public static JvmArgRules readJvmArgs() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal(""),
                StringVault.reveal(""));
        return new JvmArgRules(list(datos, StringVault.reveal("")), list(datos, StringVault.reveal("")));
    }

    public static Allowlist readAllowlist() {
        Map<?, ?> datos = readOrCreate(StringVault.reveal(""),
                StringVault.reveal(""));
        return new Allowlist(list(datos, StringVault.reveal("")),
                list(datos, StringVault.reveal("")),
                list(datos, StringVault.reveal("")));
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
                VelriroMod.LOGGER.info("", ruta.toAbsolutePath());
            }

            Map<?, ?> datos = GSON.fromJson(Files.readString(ruta), Map.class);
            return datos != null ? datos : Map.of();
        } catch (Exception e) {
            VelriroMod.LOGGER.error("",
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
