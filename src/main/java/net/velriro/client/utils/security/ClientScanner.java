/*
 * Gathers client-side data for security reports from the Fabric loader, the game directory and
 * this class's class loader. The baseline and query methods read loader metadata, each mod's
 * fabric.mod.json, the resourcepacks folder or the JVM arguments. The audit flow starts with
 * discoverAuditTargets, which lists class names. The caller then passes lists of class names to
 * hashClasses, collectMethodFingerprints or probeSuspiciousClasses. No mutable state is shared, so
 * calls need no order. Failures on single items are swallowed, so each method returns whatever it
 * could gather.
 */
package net.velriro.client.utils.security;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Recolección del lado CLIENTE para los informes de seguridad: mods instalados,
 * paquetes de recursos, configuraciones de mixins, argumentos de la JVM y, bajo
 * demanda del servidor, sondeo de clases, hashes de clases y huellas de métodos.
 */
public final class ClientScanner {

    /** Clases a auditar en un barrido completo. */
    public record AuditTargets(List<String> allClasses, List<String> entrypointClasses) {}

    /**
     * Descriptor that readModJson looks up inside each mod container.
     */
    private static final String MOD_JSON = "fabric.mod.json";
    /**
     * Mod type that discoverAuditTargets skips, so the class walk covers only non-builtin mods.
     */
    private static final String BUILTIN_TYPE = "builtin";
    private static final String RESOURCE_PACKS_DIR = "resourcepacks";
    /**
     * Appended to a resource path in hashClasses and stripped from file names in collectClasses.
     */
    private static final String CLASS_SUFFIX = ".class";

    private ClientScanner() {}

    // ── Baseline ──────────────────────────────────────────────────────────

    /** Ids de todos los mods cargados, ordenados. */
    public static List<String> getInstalledMods() {
        // A TreeSet removes duplicates and sorts the ids, so the report does not depend on the
        // loader's iteration order.
        TreeSet<String> ids = new TreeSet<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            ids.add(mod.getMetadata().getId());
        }
        return new ArrayList<>(ids);
    }

    /** Nombres de los paquetes de recursos instalados en la carpeta {@code resourcepacks}. */
    public static List<String> getAllResourcePacks() {
        // Resolved against the game directory, not the process working directory.
        Path dir = FabricLoader.getInstance().getGameDir().resolve(RESOURCE_PACKS_DIR);
        TreeSet<String> packs = new TreeSet<>();
        // A missing folder yields an empty list instead of letting Files.list throw.
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> entries = Files.list(dir)) {
            entries.forEach(entry -> {
                String name = entry.getFileName().toString();
                // Dot-prefixed entries are skipped.
                if (name.startsWith(".")) {
                    return;
                }
                // Only folders and .zip files count as packs, with a case-insensitive check, so
                // "Pack.ZIP" is included.
                if (Files.isDirectory(entry) || name.toLowerCase(java.util.Locale.ROOT).endsWith(".zip")) {
                    packs.add(name);
                }
            });
        } catch (IOException ignored) {
            // carpeta ilegible: se informa lo que haya
        }
        return new ArrayList<>(packs);
    }

    // ── Consulta ──────────────────────────────────────────────────────────

    /** Configuraciones de mixins que los mods declaran para el cliente. */
    public static List<String> getActiveMixinConfigs() {
        TreeSet<String> configs = new TreeSet<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            JsonObject json = readModJson(mod);
            // A mod with no readable json, or whose "mixins" is not an array, adds nothing.
            if (json == null || !json.has("mixins") || !json.get("mixins").isJsonArray()) {
                continue;
            }
            for (JsonElement element : json.getAsJsonArray("mixins")) {
                // A plain string entry is a config name with no environment limit, so it is added
                // as it is.
                if (element.isJsonPrimitive()) {
                    configs.add(element.getAsString());
                } else if (element.isJsonObject()) {
                    JsonObject entry = element.getAsJsonObject();
                    // An object with no "environment" counts as "*", so
                    // {"config":"a.json","environment":"server"} is skipped while
                    // {"config":"a.json"} is kept.
                    String environment = entry.has("environment") ? entry.get("environment").getAsString() : "*";
                    if (entry.has("config") && ("*".equals(environment) || "client".equals(environment))) {
                        configs.add(entry.get("config").getAsString());
                    }
                }
            }
        }
        return new ArrayList<>(configs);
    }

    /** Argumentos con los que se lanzó la JVM del juego. */
    public static List<String> collectJvmArguments() {
        // Catching Throwable means a failure reading the runtime bean gives an empty list instead
        // of aborting the report.
        try {
            return new ArrayList<>(ManagementFactory.getRuntimeMXBean().getInputArguments());
        } catch (Throwable t) {
            return new ArrayList<>();
        }
    }

    /**
     * Barrido completo: todas las clases de los mods (no integrados) y las clases que
     * declaran como entrypoints en su {@code fabric.mod.json}.
     */
    public static AuditTargets discoverAuditTargets() {
        TreeSet<String> all = new TreeSet<>();
        TreeSet<String> entrypoints = new TreeSet<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            if (BUILTIN_TYPE.equals(mod.getMetadata().getType())) {
                continue;
            }
            // collectClasses returns early for a root that is not a directory, so such a root adds
            // no classes.
            for (Path root : mod.getRootPaths()) {
                collectClasses(root, all);
            }
            JsonObject json = readModJson(mod);
            if (json != null && json.has("entrypoints") && json.get("entrypoints").isJsonObject()) {
                for (Map.Entry<String, JsonElement> group : json.getAsJsonObject("entrypoints").entrySet()) {
                    if (!group.getValue().isJsonArray()) {
                        continue;
                    }
                    for (JsonElement element : group.getValue().getAsJsonArray()) {
                        String value = element.isJsonObject()
                                ? element.getAsJsonObject().get("value").getAsString()
                                : element.getAsString();
                        // The "::" form keeps only the class part, so "a.b.Main::init" becomes
                        // "a.b.Main".
                        int method = value.indexOf("::");
                        entrypoints.add(method >= 0 ? value.substring(0, method) : value);
                    }
                }
            }
        }
        // Both lists are sorted and deduplicated across all mods.
        return new AuditTargets(new ArrayList<>(all), new ArrayList<>(entrypoints));
    }

    /** SHA-256 (hex) de los bytes de cada clase pedida que exista; las ausentes se omiten. */
    public static List<String> hashClasses(List<String> classNames) {
        List<String> hashes = new ArrayList<>();
        ClassLoader loader = ClientScanner.class.getClassLoader();
        for (String name : classNames) {
            // The binary name is mapped to a resource path, so "a.b.C$D" is read as
            // "a/b/C$D.class".
            try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + CLASS_SUFFIX)) {
                // A missing class gives a null stream and adds no hash, so when any name is absent
                // the output is shorter than the input and positions no longer match.
                if (in != null) {
                    hashes.add(sha256(in.readAllBytes()));
                }
            } catch (IOException ignored) {
                // clase ilegible: se omite
            }
        }
        return hashes;
    }

    /**
     * Huella de cada clase pedida que cargue: SHA-256 (hex) de las firmas de sus métodos
     * declarados, ordenadas ({@code nombre(parámetros)retorno}, una por línea).
     */
    public static List<String> collectMethodFingerprints(List<String> classNames) {
        List<String> fingerprints = new ArrayList<>();
        ClassLoader loader = ClientScanner.class.getClassLoader();
        for (String name : classNames) {
            try {
                // Passing false loads the class without running its static initializers.
                Class<?> type = Class.forName(name, false, loader);
                // getDeclaredMethods has no defined order, so the TreeSet sorts the signatures and
                // the hash stays the same between runs.
                TreeSet<String> signatures = new TreeSet<>();
                for (Method method : type.getDeclaredMethods()) {
                    StringBuilder sb = new StringBuilder(method.getName()).append('(');
                    Class<?>[] params = method.getParameterTypes();
                    for (int i = 0; i < params.length; i++) {
                        if (i > 0) {
                            sb.append(',');
                        }
                        // getName gives binary names, so array parameters show up as "[I" or
                        // "[Ljava.lang.String;".
                        sb.append(params[i].getName());
                    }
                    sb.append(')').append(method.getReturnType().getName());
                    signatures.add(sb.toString());
                }
                // A class with no declared methods hashes the empty string.
                fingerprints.add(sha256(String.join("\n", signatures).getBytes(StandardCharsets.UTF_8)));
            } catch (Throwable ignored) {
                // no carga o no se puede inspeccionar: sin huella
            }
        }
        return fingerprints;
    }

    /** De las clases pedidas, las que se pueden cargar en este cliente. */
    public static List<String> probeSuspiciousClasses(List<String> classNames) {
        List<String> found = new ArrayList<>();
        ClassLoader loader = ClientScanner.class.getClassLoader();
        for (String name : classNames) {
            try {
                // Any name that loads counts as found, even if it is harmless; any error while
                // loading means it is treated as absent.
                Class.forName(name, false, loader);
                found.add(name);
            } catch (Throwable ignored) {
                // no está
            }
        }
        return found;
    }

    // ── Internos ──────────────────────────────────────────────────────────

    private static JsonObject readModJson(ModContainer mod) {
        // The descriptor is searched for in the mod's root paths.
        Optional<Path> path = mod.findPath(MOD_JSON);
        if (path.isEmpty() || !Files.isRegularFile(path.get())) {
            return null;
        }
        try {
            // A read or parse error, or a root that is not an object, returns null, and callers
            // treat that as a mod with no metadata.
            JsonElement parsed = JsonParser.parseString(Files.readString(path.get(), StandardCharsets.UTF_8));
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void collectClasses(Path root, TreeSet<String> out) {
        if (!Files.isDirectory(root)) {
            return;
        }
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(Files::isRegularFile).forEach(file -> {
                // Backslashes are normalized so that Windows paths give the same dotted names.
                String relative = root.relativize(file).toString().replace('\\', '/');
                // Skips META-INF entries and module-info and package-info, which are not ordinary
                // classes to audit.
                if (!relative.endsWith(CLASS_SUFFIX) || relative.startsWith("META-INF/")
                        || relative.endsWith("module-info.class") || relative.endsWith("package-info.class")) {
                    return;
                }
                // Turns "a/b/C$D.class" into "a.b.C$D".
                out.add(relative.substring(0, relative.length() - CLASS_SUFFIX.length()).replace('/', '.'));
            });
        } catch (IOException ignored) {
            // raíz ilegible: se audita lo demás
        }
    }

    private static String sha256(byte[] data) {
        try {
            // Gives 64 lower-case hex characters per digest.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException("SHA-256 no disponible", e);
        }
    }
}
