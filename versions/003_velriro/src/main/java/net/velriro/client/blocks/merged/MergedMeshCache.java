package net.velriro.client.blocks.merged;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Resolved and cached merged meshes. Parsing + atlas-resolving is done ONCE per
 * buildId, off the game thread; the render then reuses the same float vertex array
 * every frame. The cache only stores resolved vertex arrays; the GPU side lives in
 * {@link MergedMeshVbo} (VBOs in VRAM). The stored verts carry atlas-<b>resolved</b>
 * (absolute) U/V.
 */
@Environment(EnvType.CLIENT)
public final class MergedMeshCache {

    /**
     * Resolved mesh: verts laid out as x,y,z, u,v, nx,ny,nz. UVs are already absolute
     * (atlas-resolved); {@code aabb} is [minX,minY,minZ,maxX,maxY,maxZ] for the
     * frustum culling.
     */
    @Environment(EnvType.CLIENT)
    public record ResolvedMesh(float[] verts, float[] aabb) {
    }

    private static final ResolvedMesh MISSING = new ResolvedMesh(new float[0], new float[6]);
    private static final Map<String, ResolvedMesh> CACHE = new ConcurrentHashMap<>();
    private static final Set<String> INFLIGHT = ConcurrentHashMap.newKeySet();

    /**
     * Generation of the cache (bumped by {@link #invalidateAll()}). An async load
     * remembers the generation it started in, and its result is only stored if the
     * generation didn't change — otherwise a load in-flight during a resource reload
     * could leave a mesh with UVs of the old atlas in the cache.
     */
    private static final java.util.concurrent.atomic.AtomicInteger GENERATION
            = new java.util.concurrent.atomic.AtomicInteger();

    private MergedMeshCache() {
    }

    /**
     * Returns the resolved mesh or null if it isn't ready yet. If the disk load is
     * missing, cache it as MISSING to avoid retrying every frame.
     */
    public static ResolvedMesh getOrLoad(String buildId) {
        ResolvedMesh cached = CACHE.get(buildId);
        if (cached != null) {
            // MISSING stays cached, so an unloadable id is never retried until invalidateAll;
            // callers see it as null, the same as loading.
            return cached == MISSING ? null : cached;
        }
        // add is false while a load is running, so at most one worker task per buildId.
        if (INFLIGHT.add(buildId)) {
            // Snapshot of the current generation and of the atlas, taken on the calling
            // thread; the load and the UV resolution run on the worker.
            int gen = GENERATION.get();
            // The atlas is read on the calling thread and used on the worker; after a reload the
            // generation check drops this result.
            var atlas = net.minecraft.class_310.method_1551().method_1554()
                    .method_24153(net.minecraft.class_1723.field_21668);
            class_156.method_18349().execute(() -> {
                ResolvedMesh resolved;
                try {
                    MergedMeshLoader.RawMesh raw = MergedMeshLoader.load(buildId);
                    resolved = raw == null ? MISSING : resolve(raw, atlas);
                } finally {
                    // Cleared even if the load throws; then nothing is cached and the next frame
                    // starts a new load.
                    INFLIGHT.remove(buildId);
                }
                if (gen == GENERATION.get()) {
                    CACHE.put(buildId, resolved);
                }
            });
        }
        return null;
    }

    /** Resolves the raw mesh (group-local UVs) to final absolute UVs. */
    private static ResolvedMesh resolve(MergedMeshLoader.RawMesh raw,
                                        net.minecraft.class_1059 atlas) {
        int totalVerts = 0;
        for (var g : raw.groups()) {
            // 8 floats per vertex; a group of 96 floats adds 12 vertices.
            totalVerts += g.verts().length / 8;
        }
        float[] out = new float[totalVerts * 8];
        int o = 0;
        for (var g : raw.groups()) {
            var sprite = atlas.method_4608(g.spriteId());
            float u0 = sprite.method_4594();
            float v0 = sprite.method_4593();
            float uSpan = sprite.method_4577() - u0;
            float vSpan = sprite.method_4575() - v0;
            float[] v = g.verts();
            for (int i = 0; i < v.length; i += 8) {
                out[o++] = v[i];
                out[o++] = v[i + 1];
                out[o++] = v[i + 2];
                // Local 0..1 mapped into the sprite's span: u0 0.25, u1 0.5 and local u 0.5 give
                // 0.375.
                out[o++] = u0 + v[i + 3] * uSpan;
                out[o++] = v0 + v[i + 4] * vSpan;
                out[o++] = v[i + 5];
                out[o++] = v[i + 6];
                out[o++] = v[i + 7];
            }
        }
        // The raw mesh's origin is not carried into the resolved mesh.
        return new ResolvedMesh(out, raw.aabb());
    }

    /**
     * Warms the cache with every {@code .dmmesh} packaged in the mod (async). Called
     * on JOIN, so that when rendering the BE already finds the mesh in RAM.
     */
    public static void prewarmAll() {
        Map<class_2960, class_3298> found = class_310.method_1551().method_1478().method_14488(
                "meshes", id -> "velriro-client".equals(id.method_12836())
                        && id.method_12832().endsWith(".dmmesh"));
        for (class_2960 id : found.keySet()) {
            String path = id.method_12832();
            // "meshes/foo/bar.dmmesh" becomes buildId "foo/bar", the same form the loader turns
            // back into a path.
            String buildId = path.substring("meshes/".length(),
                    path.length() - ".dmmesh".length());
            getOrLoad(buildId);
        }
    }

    /** Meshes listos en RAM (excluye MISSING) — para el HUD de debug. */
    public static int resolvedCount() {
        int n = 0;
        for (ResolvedMesh m : CACHE.values()) {
            if (m != MISSING) {
                n++;
            }
        }
        return n;
    }

    /** RAM aproximada de las arrays de vertices resueltos en cache (floats x4 bytes). */
    public static long resolvedBytes() {
        long bytes = 0;
        for (ResolvedMesh m : CACHE.values()) {
            if (m != MISSING) {
                // 8 floats x 4 bytes = 32 bytes per vertex; 1000 vertices count as 32,000 bytes.
                bytes += (long) m.verts().length * Float.BYTES;
            }
        }
        return bytes;
    }

    /** Cargas disco->RAM en curso. */
    public static int inflightCount() {
        return INFLIGHT.size();
    }

    /**
     * Invalida toda la cache (llamado en el resource reload). Bump de {@link #GENERATION}
     * PRIMERO: cualquier load que termine despues de esto descarta su resultado en vez
     * de dejar en la cache UVs del atlas viejo.
     */
    public static void invalidateAll() {
        GENERATION.incrementAndGet();
        CACHE.clear();
        // After a reload, the next getOrLoad starts a fresh load even if an older one is still
        // running; the older result is dropped by the generation check.
        INFLIGHT.clear();
    }
}
