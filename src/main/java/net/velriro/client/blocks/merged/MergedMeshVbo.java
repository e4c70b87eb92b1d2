package net.velriro.client.blocks.merged;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_287;
import net.minecraft.class_291;
import net.minecraft.class_761;
import net.minecraft.class_9799;
import net.minecraft.class_9801;

/**
 * VBO por mesh fusionado, construido con el formato y el modo de vértices del
 * render type sólido de Minecraft. Aquí solo vive la gestión del VBO.
 *
 * <h3>Caché de luz</h3>
 * La luz se calcula al construir el VBO y NO se recalcula en cada frame.
 * Para que un cambio de luz cercano se refleje, un mixin llama a
 * {@link #onSectionDirty} cuando el render vanilla marca una sección como
 * sucia, y las entradas cuyo AABB toca esa sección se marcan como sucias; en
 * el siguiente pedido, si el VBO lleva al menos {@link #REBUILD_DEBOUNCE_MS}
 * construido, se reconstruye con la luz actual.
 */
public final class MergedMeshVbo {

    /** Mínimo entre reconstrucciones de un VBO (debounce de la cascada). */
    private static final long REBUILD_DEBOUNCE_MS = 1000L;

    /** buildId → entrada. */
    private static final Map<String, Entry> VBOS = new LinkedHashMap<>();

    /**
     * Static holder only: every VBO lives in the map below and is reached through the static
     * methods.
     */
    private MergedMeshVbo() {}

    /**
     * VBO del mesh dado, construyéndolo la primera vez (la luz se calcula
     * una vez, no por frame). Si la luz de la entrada quedó sucia se
     * reconstruye, respetando el debounce.
     */
    public static class_291 getOrBuild(String buildId, MergedMeshCache.ResolvedMesh mesh, class_1937 level, class_2338 anchor) {
        // Entries are keyed only by buildId. The world AABB is fixed when the entry is created, so
        // later calls with the same id keep it even if the anchor passed in differs.
        Entry entry = VBOS.get(buildId);
        if (entry == null) {
            float[] aabb = mesh.aabb();
            // The mesh AABB is {minX, minY, minZ, maxX, maxY, maxZ} relative to the anchor. It is
            // grown by one block on every side because light is sampled half a block outside each
            // face. For example, mesh x 0..2 at anchor x=10 gives a world range of 9..13.
            class_238 worldAabb = new class_238(
                    anchor.method_10263() + aabb[0], anchor.method_10264() + aabb[1], anchor.method_10260() + aabb[2],
                    anchor.method_10263() + aabb[3], anchor.method_10264() + aabb[4], anchor.method_10260() + aabb[5]).method_1014(1.0);
            // Each vertex is 8 floats (x, y, z, u, v, nx, ny, nz). A trailing partial vertex is
            // dropped by the integer division.
            int vertexCount = mesh.verts().length / 8;
            // The long cast keeps large meshes from overflowing int. This is an estimate: vertex
            // count times the vertex size of the solid format.
            long vramBytes = (long) vertexCount * class_1921.method_23579().method_23031().method_1362();
            entry = new Entry(build(mesh, level, anchor), vertexCount, vramBytes, worldAabb);
            VBOS.put(buildId, entry);
            return entry.vbo;
        }
        // Hubo cambios de bloque cerca: re-hornear la luz (con un margen
        // para que la cascada de lightUpdates asiente antes).
        long now = System.currentTimeMillis();
        // A dirty entry less than one second after its last build keeps returning the old VBO and
        // stays dirty. The rebuild happens on a later request. lastBuildMs starts at construction,
        // so a new entry also waits.
        if (entry.lightDirty && now - entry.lastBuildMs >= REBUILD_DEBOUNCE_MS) {
            // The old buffer is closed before the reference is replaced; otherwise it would never
            // be released.
            entry.vbo.close();
            entry.vbo = build(mesh, level, anchor);
            entry.lightDirty = false;
            entry.lastBuildMs = now;
        }
        return entry.vbo;
    }

    /**
     * Un bloque de la sección (sx,sy,sz) cambió: la luz de los VBOs cuyo AABB
     * toca la sección queda marcada como sucia. Llamado desde un mixin sobre
     * {@code LevelRenderer.setSectionDirty}. Sin VBOs vivos sale enseguida.
     */
    public static void onSectionDirty(int sx, int sy, int sz) {
        // With no live entries there is nothing to mark, so the box is never allocated.
        if (VBOS.isEmpty()) {
            return;
        }
        // Section to block coordinates: << 4 is ×16 and keeps the sign. For example, sx=-2 gives
        // x=-32, so the section spans -32..-16.
        int x = sx << 4;
        int y = sy << 4;
        int z = sz << 4;
        class_238 section = new class_238(x, y, z, x + 16, y + 16, z + 16);
        for (Entry entry : VBOS.values()) {
            if (entry.worldAabb.method_994(section)) {
                entry.lightDirty = true;
            }
        }
    }

    /**
     * One entry per buildId. Only the VBO and the dirty/time fields change after creation.
     */
    public static final class Entry {
        private class_291 vbo;
        private final int vertexCount;
        private final long vramBytes;
        private final class_238 worldAabb;
        /** true → el VBO lleva luz más vieja que el mundo (hubo cambios de bloque cerca). */
        private boolean lightDirty;
        private long lastBuildMs;

        private Entry(class_291 vbo, int vertexCount, long vramBytes, class_238 worldAabb) {
            this.vbo = vbo;
            this.vertexCount = vertexCount;
            this.vramBytes = vramBytes;
            this.worldAabb = worldAabb;
            this.lastBuildMs = System.currentTimeMillis();
        }

        public int vertexCount() {
            return vertexCount;
        }

        public long vramBytes() {
            return vramBytes;
        }

        public boolean lightDirty() {
            return lightDirty;
        }
    }

    /** Vista de solo lectura de los VBOs vivos. */
    public static Map<String, Entry> entries() {
        // This is a live view: later builds and closeAll show through it, but callers cannot
        // change the map.
        return Collections.unmodifiableMap(VBOS);
    }

    /**
     * Sum of the per-entry estimates; 0 when nothing is built.
     */
    public static long totalVramBytes() {
        long total = 0;
        for (Entry entry : VBOS.values()) {
            total += entry.vramBytes();
        }
        return total;
    }

    /** Construye el VBO horneando la luz de cada cara. */
    private static class_291 build(MergedMeshCache.ResolvedMesh mesh, class_1937 level, class_2338 anchor) {
        class_1921 renderType = class_1921.method_23579();
        float[] v = mesh.verts();
        // The byte buffer is sized exactly for every vertex in the format of the solid render
        // type.
        try (class_9799 bytes = new class_9799(v.length / 8 * renderType.method_23031().method_1362())) {
            class_287 bb = new class_287(bytes, renderType.method_23033(), renderType.method_23031());
            // Cada quad ocupa 32 floats: 4 vértices de (x, y, z, u, v, nx, ny, nz).
            for (int q = 0; q < v.length; q += 32) {
                // Luz por cara: se muestrea medio bloque por delante del
                // centroide, en la dirección de la normal.
                float cx = (v[q] + v[q + 8] + v[q + 16] + v[q + 24]) * 0.25f;
                // Centroid of the quad's four corners, in mesh-local space.
                float cy = (v[q + 1] + v[q + 9] + v[q + 17] + v[q + 25]) * 0.25f;
                float cz = (v[q + 2] + v[q + 10] + v[q + 18] + v[q + 26]) * 0.25f;
                // Light is read at the block containing the centroid plus half the normal. For a
                // face at y=1 with a unit normal (0,1,0), the point is y=1.5, which is the block
                // above.
                int light = class_761.method_23794(level, class_2338.method_49637(
                        anchor.method_10263() + cx + v[q + 5] * 0.5f,
                        anchor.method_10264() + cy + v[q + 6] * 0.5f,
                        anchor.method_10260() + cz + v[q + 7] * 0.5f));
                // All four vertices get the same light and opaque white, so lighting is flat per
                // face.
                for (int i = q; i < q + 32; i += 8) {
                    // Positions are written without the anchor offset, so the VBO stays in
                    // mesh-local space and must be drawn translated to the anchor.
                    bb.method_22912(v[i], v[i + 1], v[i + 2])
                            .method_1336(255, 255, 255, 255)
                            .method_22913(v[i + 3], v[i + 4])
                            .method_60803(light)
                            .method_22914(v[i + 5], v[i + 6], v[i + 7]);
                }
            }
            // The upload must happen inside the try: leaving it closes the byte buffer that the
            // built data uses.
            class_9801 data = bb.method_60800();
            class_291 vbo = new class_291(class_291.class_8555.field_44793);
            vbo.method_1353();
            vbo.method_1352(data);
            // Unbind after upload so later GL calls don't write into this buffer.
            class_291.method_1354();
            return vbo;
        }
    }

    /** Libera todos los VBOs. */
    public static void closeAll() {
        // Every VBO is closed before the map is cleared; clearing first would lose the references.
        VBOS.values().forEach(entry -> entry.vbo.close());
        VBOS.clear();
    }
}
