package net.velriro.client.cinematics.bootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import net.velriro.main.cinematics.CinematicsModule;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.bytedeco.ffmpeg.global.avformat;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacpp.Loader;

/**
 * Extrae los natives de FFmpeg (embebidos en el jar bajo
 * {@code assets/diosesmoncinematics/natives/<classifier>/}) a una caché dentro
 * del {@code gameDir} del usuario, los inyecta en el classpath del KnotClient
 * y activa {@link Loader} de JavaCPP.
 *
 * El trabajo corre en un único hilo en segundo plano para no bloquear el
 * arranque del juego. El estado y el progreso son consultables desde fuera.
 */
@Environment(EnvType.CLIENT)
public final class FFmpegNativesBootstrap {

    /** Estado observable por la UI. */
    @Environment(EnvType.CLIENT)
    public enum State {
        /** Aún no se ha iniciado la inicialización. */
        NOT_STARTED,
        /** Comprobando caché y/o extrayendo natives. */
        PREPARING,
        /** Listo para usar FFmpeg. */
        READY,
        /** Hubo un error irrecuperable; ver logs para detalle. */
        FAILED
    }

    /**
     * A single shared instance, created eagerly. State and progress live here for the whole client
     * session.
     */
    private static final FFmpegNativesBootstrap INSTANCE = new FFmpegNativesBootstrap();

    private static final String NATIVES_RESOURCE_ROOT = "/assets/diosesmoncinematics/natives/";

    private volatile State state = State.NOT_STARTED;
    private volatile String currentArtifactName = "";
    private final AtomicLong extractedBytes = new AtomicLong();
    /**
     * Starts at 1 and is later set to at least 1, so a caller dividing extracted bytes by it never
     * divides by zero.
     */
    private volatile long totalBytes = 1L;

    /** Acción pendiente a ejecutar cuando los natives queden listos. */
    private final AtomicReference<Runnable> pendingAction = new AtomicReference<>();

    /**
     * Checked between artifacts and between buffer reads. Nothing in this class sets it back to
     * false.
     */
    private volatile boolean cancelled = false;

    private FFmpegNativesBootstrap() {}

    public static FFmpegNativesBootstrap getInstance() {
        return INSTANCE;
    }

    public State getState() {
        return state;
    }

    public boolean isReady() {
        return state == State.READY;
    }

    public String getCurrentArtifactName() {
        return currentArtifactName;
    }

    public long getDownloadedBytes() {
        return extractedBytes.get();
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Ejecuta {@code action} cuando FFmpeg quede listo. Si ya lo está, se
     * ejecuta de inmediato en el hilo llamador; si no, se encola (reemplazando
     * cualquier acción anterior) y se inicia la preparación si no había corrido
     * o si había fallado.
     */
    public void runWhenReady(Runnable action) {
        // When already ready, the action runs synchronously on the caller's thread. Otherwise it
        // runs later on the worker thread.
        if (isReady()) {
            action.run();
            return;
        }
        // Replaces any earlier pending action, so only the most recent one runs.
        pendingAction.set(action);
        if (state == State.FAILED || state == State.NOT_STARTED) {
            ensureReadyAsync();
        }
    }

    /** Descarta la acción pendiente (p.ej. si el usuario canceló). */
    public void clearPendingAction() {
        pendingAction.set(null);
    }

    /** Cancela la extracción en curso y descarta la acción pendiente (p.ej. al apagar el cliente). */
    public void cancel() {
        cancelled = true;
        pendingAction.set(null);
    }

    /** Arranca la extracción en un hilo daemon si todavía no lo hizo. */
    public synchronized void ensureReadyAsync() {
        // Synchronized, and the state becomes PREPARING before the thread starts. A second call
        // therefore never starts a second worker; only NOT_STARTED or FAILED allow a new start.
        if (state != State.NOT_STARTED && state != State.FAILED) {
            return;
        }
        state = State.PREPARING;
        Thread t = new Thread(this::prepare, "cinematics-natives");
        // A daemon thread, so it does not keep the JVM alive at shutdown.
        t.setDaemon(true);
        t.start();
    }

    private void prepare() {
        try {
            PlatformId platform = PlatformId.detect();
            if (platform == null) {
                fail("Plataforma no soportada: " + System.getProperty("os.name") + " / " + System.getProperty("os.arch"), null);
                return;
            }

            NativesManifest manifest = NativesManifest.loadFor(platform);
            Path gameDir = FabricLoader.getInstance().getGameDir();
            Path rootCache = gameDir.resolve("VelriRoCinematics_natives").resolve("ffmpeg");
            Files.createDirectories(rootCache);

            // Si la caché fue creada con una versión distinta del manifest,
            // borramos sus archivos para re-extraerlos.
            invalidateCacheIfStale(rootCache, manifest.version());

            // Reset because a retry after FAILED reuses this instance.
            extractedBytes.set(0L);
            this.totalBytes = Math.max(1L, manifest.totalBytes());

            for (NativesManifest.Artifact artifact : manifest.artifacts()) {
                if (cancelled) {
                    return;
                }
                Path target = rootCache.resolve(artifact.fileName());
                if (isValid(target, artifact)) {
                    // Files already valid still count toward progress, so the counter can reach
                    // the total.
                    extractedBytes.addAndGet(artifact.sizeBytes());
                    continue;
                }
                extract(platform, artifact, target);
            }

            // Persistimos la versión del manifest para detectar obsolescencia
            // en el próximo arranque.
            Files.writeString(rootCache.resolve("version.cfg"), manifest.version(), StandardCharsets.UTF_8);

            // Must come before Loader.load. The classes it loads come from these JARs.
            injectIntoKnotClasspath(manifest, rootCache);

            // Dirigimos la caché de JavaCPP a una subcarpeta nuestra.
            System.setProperty("org.bytedeco.javacpp.cachedir", rootCache.resolve("extracted").toString());

            // Disparamos la carga eager de avutil/avformat: si los JARs no se
            // inyectaron bien, fallará acá y vamos al catch.
            Loader.load(org.bytedeco.ffmpeg.global.avutil.class);
            avformat.avformat_network_init();

            state = State.READY;
            CinematicsModule.LOGGER.info("[Cinematics] FFmpeg listo: {}",
                    org.bytedeco.ffmpeg.global.avutil.av_version_info().getString());

            // getAndSet makes sure a pending action runs at most once, here on the worker thread.
            Runnable pending = pendingAction.getAndSet(null);
            if (pending != null) {
                pending.run();
            }
        } catch (Throwable t) {
            // Catches Throwable, so linkage errors from loading the natives also end up as FAILED.
            fail("Fallo preparando los natives de FFmpeg", t);
        }
    }

    private void invalidateCacheIfStale(Path cacheDir, String expectedVersion) throws IOException {
        Path versionStamp = cacheDir.resolve("version.cfg");
        // Without a stamp nothing is deleted; only the size check decides per file.
        if (!Files.exists(versionStamp)) {
            return;
        }
        String current = Files.readString(versionStamp, StandardCharsets.UTF_8).trim();
        if (!expectedVersion.equals(current)) {
            CinematicsModule.LOGGER.info("[Cinematics] Cache de natives obsoleta; se re-extraera.");
            try (Stream<Path> entries = Files.list(cacheDir)) {
                for (Path entry : entries.toList()) {
                    // Only top-level regular files are removed, so subfolders such as "extracted"
                    // are kept. The stamp itself is also deleted.
                    if (Files.isRegularFile(entry)) {
                        Files.deleteIfExists(entry);
                    }
                }
            }
        }
    }

    private boolean isValid(Path file, NativesManifest.Artifact artifact) throws IOException {
        if (!Files.isRegularFile(file)) {
            return false;
        }
        // Chequeo rápido por tamaño.
        return Files.size(file) == artifact.sizeBytes();
    }

    private void extract(PlatformId platform, NativesManifest.Artifact artifact, Path target) throws IOException {
        currentArtifactName = artifact.fileName();
        String resourcePath = NATIVES_RESOURCE_ROOT + platform.classifier() + "/" + artifact.fileName();
        // The file is written to a .tmp sibling and then moved, so the target path never holds a
        // partial file.
        Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
        try (InputStream in = FFmpegNativesBootstrap.class.getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IOException("Native no embebido en el jar: " + resourcePath);
            }
            try (OutputStream out = Files.newOutputStream(tmp)) {
                // 1 << 16 = 65536-byte buffer.
                byte[] buffer = new byte[1 << 16];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    if (cancelled) {
                        throw new IOException("Extraccion cancelada por apagado del cliente");
                    }
                    out.write(buffer, 0, n);
                    extractedBytes.addAndGet(n);
                }
            }
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // On any I/O failure, including cancellation, the temporary file is removed and the
            // error is passed on to prepare().
            Files.deleteIfExists(tmp);
            throw e;
        }
    }

    /**
     * Añade cada JAR extraído al classpath del launcher actual de Fabric
     * invocando {@code FabricLauncher.addToClassPath(Path, String[])} por reflexión.
     */
    private void injectIntoKnotClasspath(NativesManifest manifest, Path cacheDir) throws Exception {
        Class<?> launcher = Class.forName("net.fabricmc.loader.impl.launch.FabricLauncherBase");
        Object instance = launcher.getMethod("getLauncher").invoke(null);

        Class<?> knot = Class.forName("net.fabricmc.loader.impl.launch.FabricLauncher");
        // Resolved by reflection against Fabric loader implementation classes. Each JAR is added
        // in manifest order with an empty String[] argument.
        Method addToClassPath = knot.getMethod("addToClassPath", Path.class, String[].class);

        for (NativesManifest.Artifact artifact : manifest.artifacts()) {
            Path jar = cacheDir.resolve(artifact.fileName());
            addToClassPath.invoke(instance, jar, new String[0]);
        }
    }

    private void fail(String message, Throwable cause) {
        state = State.FAILED;
        // Drops the pending action, so a later runWhenReady has to queue its action again.
        pendingAction.set(null);
        if (cause != null) {
            CinematicsModule.LOGGER.error("[Cinematics] {}", message, cause);
        } else {
            CinematicsModule.LOGGER.error("[Cinematics] {}", message);
        }
    }
}
