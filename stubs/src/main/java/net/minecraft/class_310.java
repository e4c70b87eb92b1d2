// Stand-in for Minecraft 1.21.1 net.minecraft.client.MinecraftClient (class_310): the one client of the host, with
// its player, world, current screen, options, font, window, HUD and managers. setScreen closes the old screen and
// initialises the new one; execute queues a task that the host runs with runTasks; tick fires the client tick
// events around the screen's tick.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import host.HostLog;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.impl.resource.loader.ResourceManagerHelperImpl;

public class class_310 implements Executor {
    public static final boolean field_1703 = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329();
    public final class_757 field_1773 = new class_757();
    public final File field_1697;
    private final class_1041 window = new class_1041(1920, 1080, 3.0);
    private final class_1144 soundManager = new class_1144();
    private final class_1142 musicTracker = new class_1142();
    private final class_1092 bakedModelManager = new class_1092();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_5599 entityModelLoader = new class_5599();
    private final class_918 itemRenderer = new class_918();
    private final class_3300 resourceManager = new ClientResources();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int currentFps;

    /** Creates the client (the host does this once). */
    public class_310(File runDirectory) {
        instance = this;
        RenderSystem.initRenderThread();
        this.field_1697 = runDirectory;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: the old screen is removed, the new one initialised at the window's scaled size. */
    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) {
            this.field_1755.method_25432();
        }
        if (screen == null && this.field_1687 == null) {
            screen = new class_442();
        }
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
            String name = screen.getClass().getSimpleName();
            HostLog.print("[screen] " + (name.isEmpty() ? screen.getClass().getName() : name));
        } else {
            soundManager.method_4880();
            HostLog.print("[screen] closed");
        }
    }

    /** setOverlay: the host draws no overlay (see class_425), so there is none to set or remove. */
    public void method_18502(class_4071 overlay) {
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks (the host calls this on its main thread); true if any ran. */
    public boolean runTasks() {
        boolean ran = false;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            ran = true;
        }
        return ran;
    }

    /** True while tasks wait in the queue (read by the host). */
    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    /** tick: the client tick events around the open screen's tick. */
    public void method_1574() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (this.field_1755 != null) {
            this.field_1755.method_25393();
        }
        soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** getNetworkHandler: the player's connection, none before joining. */
    public class_634 method_1562() {
        return this.field_1724 == null ? null : this.field_1724.field_3944;
    }

    /** getCurrentServerEntry */
    public class_642 method_1558() {
        class_634 handler = method_1562();
        return handler == null ? null : handler.method_45734();
    }

    /** getServer: the host's client is connected to a server, not running one. */
    public class_1132 method_1576() {
        return null;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getMusicTracker */
    public class_1142 method_1538() {
        return musicTracker;
    }

    /** getResourceManager: the client resources (assets on the classpath). */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** reloadResources: runs the client resource reload listeners. */
    public CompletableFuture<Void> method_1521() {
        ResourceManagerHelperImpl.get(class_3264.field_14188).reload(method_1478());
        return CompletableFuture.completedFuture(null);
    }

    /** getItemRenderer */
    public class_918 method_1480() {
        return itemRenderer;
    }

    /** getBakedModelManager */
    public class_1092 method_1554() {
        return bakedModelManager;
    }

    /** getBufferBuilders */
    public class_4599 method_22940() {
        return bufferBuilders;
    }

    /** getEntityModelLoader */
    public class_5599 method_31974() {
        return entityModelLoader;
    }

    /** getCurrentFps: frames are not drawn continuously in the host. */
    public int method_47599() {
        return currentFps;
    }

    /** getDebugHud */
    public class_340 method_53526() {
        return field_1705.method_53531();
    }

    /** The client's resource manager: the assets/ files on the classpath (the mod's and its libraries'). */
    private static final class ClientResources implements class_3300 {
        private static final ClassLoader LOADER = class_310.class.getClassLoader();

        @Override
        public Optional<class_3298> method_14486(class_2960 id) {
            URL url = LOADER.getResource("assets/" + id.method_12836() + "/" + id.method_12832());
            return url == null ? Optional.empty() : Optional.of(new class_3298(url::openStream));
        }

        @Override
        public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
            Map<class_2960, class_3298> found = new TreeMap<>(Comparator.comparing(class_2960::toString));
            try {
                Enumeration<URL> roots = LOADER.getResources("assets");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if ("file".equals(root.getProtocol())) {
                        collect(Path.of(root.toURI()), startingPath, allowedPathPredicate, found);
                    } else if ("jar".equals(root.getProtocol())) {
                        URI jar = URI.create(root.toString().replaceFirst("!/.*", ""));
                        try (FileSystem fs = FileSystems.newFileSystem(jar, Collections.emptyMap())) {
                            collect(fs.getPath("/assets"), startingPath, allowedPathPredicate, found);
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new UncheckedIOException(new IOException("Could not list resources under " + startingPath, e));
            }
            return found;
        }

        private static void collect(Path assets, String startingPath, Predicate<class_2960> filter,
                Map<class_2960, class_3298> into) throws IOException {
            if (!Files.isDirectory(assets)) {
                return;
            }
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path start = ns.resolve(startingPath);
                    if (!Files.isDirectory(start)) {
                        continue;
                    }
                    String namespace = ns.getFileName().toString().replace("/", "");
                    try (Stream<Path> files = Files.walk(start)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            if (!Files.isRegularFile(file)) {
                                continue;
                            }
                            String rel = ns.relativize(file).toString().replace('\\', '/');
                            class_2960 id = class_2960.method_43902(namespace, rel);
                            if (id != null && filter.test(id) && !into.containsKey(id)) {
                                byte[] data = Files.readAllBytes(file);
                                into.put(id, new class_3298(() -> new ByteArrayInputStream(data)));
                            }
                        }
                    }
                }
            }
        }
    }
}
