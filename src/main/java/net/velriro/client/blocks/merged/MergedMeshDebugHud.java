package net.velriro.client.blocks.merged;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLCapabilities;

/**
 * HUD de debug del mesh combinado: VRAM de la GPU, VRAM/RAM propia del mod y conteos
 * de culling por frame.
 *
 * <p>Se activa con /dmmesh debug. Pantalla:
 * <ul>
 *   <li>VRAM de la GPU si el driver la expone (extensiones NVX/ATI via
 *       {@code glGetInteger}).</li>
 *   <li>VRAM propia del mod: bytes y verts de los VBOs en GPU.</li>
 *   <li>Estado de cada anchor en el frame: dibujado, culled o cargando.</li>
 *   <li>"rehorneo de luz pendiente" si la VBO tiene la luz marcada como sucia.</li>
 * </ul>
 *
 * <p>Mientras esta activo escribe un snapshot a {@code dmmesh-debug.txt} en el
 * directorio del juego (throttled 1/s).
 */
@Environment(EnvType.CLIENT)
public final class MergedMeshDebugHud {

    private static final String DUMP_FILE = "dmmesh-debug.txt";
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final int COLOR_BG = 0xAA000000;
    private static final int COLOR_TITLE = 0xFFD700;
    private static final int COLOR_TEXT = 0xFFFFFF;
    private static final int MARGIN = 8;

    /** Toggle apagado por defecto; /dmmesh debug lo cambia. */
    private static boolean enabled = false;

    // Contadores del frame en curso (se resetean en START y los alimenta el BER).
    private static int drawnAnchors;
    private static int culledAnchors;
    private static int loadingAnchors;
    private static final Map<String, String> frameState = new HashMap<>();

    private static long lastDumpMs;

    private MergedMeshDebugHud() {
    }

    /** /dmmesh debug: invierte el HUD. */
    public static boolean toggle() {
        // Off by default; while on, every HUD frame also feeds the throttled file snapshot.
        enabled = !enabled;
        return enabled;
    }

    public static void register() {
        // The counters reset at the start of each world render, so the HUD shows the last frame's
        // totals only.
        WorldRenderEvents.START.register(context -> onFrameStart());
        HudRenderCallback.EVENT.register(MergedMeshDebugHud::render);
    }

    private static void onFrameStart() {
        drawnAnchors = 0;
        culledAnchors = 0;
        loadingAnchors = 0;
        frameState.clear();
    }

    /** Llamados desde {@link MergedMeshRenderer} por cada anchor procesado. */
    static void onDrawn(String buildId) {
        drawnAnchors++;
        // Keyed by buildId: several anchors with the same id all add to the counters, but only the
        // last one's state is kept in the map.
        frameState.put(buildId, "dibujada");
    }

    static void onCulled(String buildId) {
        culledAnchors++;
        frameState.put(buildId, "culled (fuera de vision)");
    }

    static void onLoading(String buildId) {
        loadingAnchors++;
        frameState.put(buildId, "cargando");
    }

    private static void render(class_332 graphics, class_9779 deltaTracker) {
        if (!enabled) {
            return;
        }
        class_310 mc = class_310.method_1551();
        // Under either guard nothing is drawn or dumped, so the snapshot file also stops updating.
        if (mc.field_1724 == null || mc.method_53526().method_53536()) {
            return;
        }

        List<String> lines = buildLines(mc);
        maybeDumpToFile(lines);

        class_327 font = mc.field_1772;
        // 9 = altura de linea de la fuente
        int lineH = 9 + 2;
        int width = 0;
        for (String line : lines) {
            // The box width follows the widest line, so long buildIds widen the whole panel.
            width = Math.max(width, font.method_1727(line));
        }

        int x = MARGIN;
        int y = MARGIN;
        graphics.method_25294(x - 3, y - 3, x + width + 3, y + lines.size() * lineH + 1, COLOR_BG);
        for (int i = 0; i < lines.size(); i++) {
            graphics.method_51433(font, lines.get(i), x, y + i * lineH,
                    i == 0 ? COLOR_TITLE : COLOR_TEXT, true);
        }
    }

    private static List<String> buildLines(class_310 mc) {
        List<String> lines = new ArrayList<>();
        lines.add("== merged_mesh debug ==");
        lines.add("FPS: " + mc.method_47599());
        lines.add(vramDriverLine());

        // VRAM propia del mod: la suma de los VBOs vivos; el total de la GPU lo da el
        // driver en la linea de arriba.
        Map<String, MergedMeshVbo.Entry> vbos = MergedMeshVbo.entries();
        long totalVerts = 0;
        for (MergedMeshVbo.Entry e : vbos.values()) {
            totalVerts += e.vertexCount();
        }
        lines.add(String.format(Locale.ROOT,
                "VBOs del mod en VRAM: %d builds | %,d verts | %s",
                vbos.size(), totalVerts, formatBytes(MergedMeshVbo.totalVramBytes())));
        lines.add(String.format(Locale.ROOT,
                "Cache RAM: %d mallas | %s | %d cargando",
                MergedMeshCache.resolvedCount(), formatBytes(MergedMeshCache.resolvedBytes()),
                MergedMeshCache.inflightCount()));
        lines.add(String.format(Locale.ROOT,
                "Frame: %d anchors dibujados | %d culled | %d cargando",
                drawnAnchors, culledAnchors, loadingAnchors));

        // One line per live VBO, even if no anchor using it rendered this frame.
        for (var e : vbos.entrySet()) {
            String state = frameState.getOrDefault(e.getKey(), "sin anchor en rango");
            if (e.getValue().lightDirty()) {
                state += " | rehorneo de luz pendiente";
            }
            lines.add(String.format(Locale.ROOT, " - %s: %,d verts | %s | %s",
                    e.getKey(), e.getValue().vertexCount(),
                    formatBytes(e.getValue().vramBytes()), state));
        }
        // Anchors seen this frame whose build has no VBO yet, such as ones still loading or culled
        // before a first draw.
        for (var e : frameState.entrySet()) {
            if (!vbos.containsKey(e.getKey())) {
                lines.add(String.format(Locale.ROOT, " - %s: sin VBO | %s", e.getKey(), e.getValue()));
            }
        }
        return lines;
    }

    private static String formatBytes(long bytes) {
        // Below 1 MiB in KB, otherwise MB; 512 bytes gives "0.5 KB" and 1,572,864 gives "1.5 MB".
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    /** VRAM de la GPU si el driver la expone; honesto si no (no inventamos numeros). */
    private static String vramDriverLine() {
        GLCapabilities caps = GL.getCapabilities();
        if (caps.GL_NVX_gpu_memory_info) {
            int totalKb = GL11.glGetInteger(0x9048);     // GPU_MEMORY_INFO_TOTAL_AVAILABLE_MEMORY_NVX
            int freeKb = GL11.glGetInteger(0x9049);      // GPU_MEMORY_INFO_CURRENT_AVAILABLE_MEMORY_NVX
            // The driver values are in KB; used = total - free. With total 8,388,608 and free
            // 6,291,456 the line shows 2048 MB used of 8192 MB.
            return String.format(Locale.ROOT, "VRAM GPU (NVX): %d MB en uso / %d MB total",
                    (totalKb - freeKb) / 1024, totalKb / 1024);
        }
        if (caps.GL_ATI_meminfo) {
            // The query writes four ints; only the first (free KB) is shown.
            int[] info = new int[4];
            GL11.glGetIntegerv(0x87FC, info);       // TEXTURE_FREE_MEMORY_ATI
            return String.format(Locale.ROOT, "VRAM GPU (ATI): %d MB libres para texturas",
                    info[0] / 1024);
        }
        return "VRAM GPU: el driver no la expone (ni NVX ni ATI)";
    }

    // --- Snapshot a archivo (throttled) ---

    private static void maybeDumpToFile(List<String> lines) {
        long now = System.currentTimeMillis();
        // lastDumpMs starts at 0, so the first HUD frame dumps at once, then at most once every
        // 1000 ms.
        if (now - lastDumpMs < 1000) {
            return;
        }
        lastDumpMs = now;
        dumpToFile(lines);
    }

    /** Vuelca un snapshot inmediato y devuelve la ruta del archivo. */
    public static Path dumpNow() {
        List<String> lines = buildLines(class_310.method_1551());
        dumpToFile(lines);
        return dumpPath();
    }

    private static void dumpToFile(List<String> lines) {
        // A fresh list is handed to the worker, so the caller can keep using its own list after
        // this returns.
        List<String> copy = new ArrayList<>(lines.size() + 1);
        // The timestamp is taken here, not when the worker runs the write.
        copy.add("snapshot: " + LocalDateTime.now().format(TIMESTAMP));
        copy.addAll(lines);
        Path path = dumpPath();
        // The write runs on an executor, not inside the HUD render; each snapshot replaces the
        // whole file.
        class_156.method_27958().execute(() -> {
            try {
                Files.write(path, copy);
            } catch (IOException ignored) {
                // Debug best-effort: si no escribe (permisos), el HUD sigue vivo.
            }
        });
    }

    private static Path dumpPath() {
        return class_310.method_1551().field_1697.toPath().resolve(DUMP_FILE);
    }
}
