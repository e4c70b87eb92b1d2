package net.velriro.client.blocks.merged;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_156;
import net.minecraft.class_1723;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Cache CLIENTE de geometria mezclada por buildId (compartida entre todos los BEs con
 * el mismo build).
 *
 * Carga con gen-counter: invalida con incrementAndGet ANTES de clear; un resultado solo
 * se escribe si su generacion coincide, y el INFLIGHT.remove va en finally — si una carga
 * en curso cae al invalidar, su resultado se descarta y su inflight no queda huerfano.
 */
public final class MergedMeshCache {

    /** Geometria lista para pintar: 8 floats por vertice, con las UV (posiciones 3 y 4)
     *  ya resueltas al atlas. */
    public record ResolvedMesh(float[] verts, float[] aabb) {
    }

    /** Marca "buildId sin mesh" (negative-cache: NO reintentar cada frame). */
    private static final ResolvedMesh MISSING = new ResolvedMesh(new float[0], new float[6]);

    /**
     * A value is either a resolved mesh or MISSING. getOrLoad turns MISSING into null, so callers
     * never see the marker.
     */
    private static final Map<String, ResolvedMesh> CACHE = new ConcurrentHashMap<>();
    private static final Set<String> INFLIGHT = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger GENERATION = new AtomicInteger();

    private MergedMeshCache() {
    }

    /**
     * null si aun no cargado. La carga va al executor de fondo, con el atlas de bloques
     * capturado al pedirla. Llamado por cada BE visible por frame: barato.
     */
    public static ResolvedMesh getOrLoad(String buildId) {
        ResolvedMesh cached = CACHE.get(buildId);
        if (cached != null) return cached == MISSING ? null : cached;
        // Only the first caller for a buildId schedules a load. Every other caller gets null until
        // the result is cached.
        if (!INFLIGHT.add(buildId)) return null;
        // The generation is read before scheduling. If invalidateAll runs meanwhile, the finished
        // result no longer matches and is dropped.
        int gen = GENERATION.get();
        // Captured on the calling thread and used later by the background task.
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1723.field_21668);
        class_156.method_18349().execute(() -> {
            ResolvedMesh result;
            try {
                MergedMeshLoader.RawMesh raw = MergedMeshLoader.load(buildId);
                result = raw == null ? MISSING : resolve(raw, atlas);
            } finally {
                INFLIGHT.remove(buildId);
            }
            if (gen == GENERATION.get()) CACHE.put(buildId, result);
        });
        return null;
    }

    /** Resuelve las UV locales por grupo contra el sprite real del atlas. */
    private static ResolvedMesh resolve(MergedMeshLoader.RawMesh raw, class_1059 atlas) {
        int totalVerts = 0;
        // 8 floats per vertex. UVs at positions 3 and 4 are sprite-local and get mapped into the
        // sprite's atlas rectangle. Example: minU 0.25, maxU 0.375, local 0.5 gives 0.3125.
        for (MergedMeshLoader.Group g : raw.groups()) totalVerts += g.verts().length / 8;
        float[] out = new float[totalVerts * 8];
        int p = 0;
        for (MergedMeshLoader.Group g : raw.groups()) {
            class_1058 sprite = atlas.method_4608(g.spriteId());
            float minU = sprite.method_4594();
            float minV = sprite.method_4593();
            float du = sprite.method_4577() - minU;
            float dv = sprite.method_4575() - minV;
            float[] v = g.verts();
            for (int i = 0; i < v.length; i += 8) {
                out[p++] = v[i];
                out[p++] = v[i + 1];
                out[p++] = v[i + 2];
                out[p++] = minU + v[i + 3] * du;
                out[p++] = minV + v[i + 4] * dv;
                // Floats 5 to 7 are copied unchanged.
                out[p++] = v[i + 5];
                out[p++] = v[i + 6];
                out[p++] = v[i + 7];
            }
        }
        return new ResolvedMesh(out, raw.aabb());
    }

    /** Precarga todas las mallas disponibles en los recursos. */
    public static void prewarmAll() {
        Map<class_2960, class_3298> found = class_310.method_1551().method_1478()
                .method_14488("meshes", loc -> "velriro-client".equals(loc.method_12836())
                        && loc.method_12832().endsWith(".dmmesh"));
        for (class_2960 id : found.keySet()) {
            // meshes/<buildId>.dmmesh -> buildId
            String path = id.method_12832();
            // Strips the prefix and extension, for example "meshes/tower_a.dmmesh" becomes
            // "tower_a".
            String buildId = path.substring("meshes/".length(), path.length() - ".dmmesh".length());
            getOrLoad(buildId);
        }
    }

    public static int resolvedCount() {
        int n = 0;
        for (ResolvedMesh mesh : CACHE.values()) {
            if (mesh != MISSING) n++;
        }
        return n;
    }

    /** Bytes de geometria resuelta en RAM. */
    public static long resolvedBytes() {
        long bytes = 0;
        for (ResolvedMesh mesh : CACHE.values()) {
            // 4 bytes per float; MISSING is not counted.
            if (mesh != MISSING) bytes += mesh.verts().length * 4L;
        }
        return bytes;
    }

    public static int inflightCount() {
        return INFLIGHT.size();
    }

    /** Invalida TODO; las cargas en curso se descartan. */
    public static void invalidateAll() {
        // Bumped before clearing, so a load started under the old generation cannot write into the
        // cleared cache.
        GENERATION.incrementAndGet();
        CACHE.clear();
        // Clearing INFLIGHT lets new requests schedule at once, even while old loads are still
        // running.
        INFLIGHT.clear();
    }
}
