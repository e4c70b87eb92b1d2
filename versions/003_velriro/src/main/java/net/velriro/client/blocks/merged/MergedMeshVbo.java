/*
 * Caches one vertex buffer per build id for merged meshes, with a per-quad light value baked into
 * the vertices when the buffer is built. getOrBuild creates an Entry on the first request for an
 * id. On later requests it rebuilds the buffer, but only once onSectionDirty has flagged the entry
 * and the debounce interval has passed. entries, totalVramBytes and closeAll all work on the same
 * static map.
 */
package net.velriro.client.blocks.merged;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_287;
import net.minecraft.class_291;
import net.minecraft.class_761;
import net.minecraft.class_9799;
import net.minecraft.class_9801;

/** Cache de VBOs por buildId + refresh diferido de light cuando se marca una sección vecina como sucia. */
@Environment(EnvType.CLIENT)
public final class MergedMeshVbo {

	/**
	 * A dirty entry last built at time t keeps its old buffer until a getOrBuild call at t + 1000
	 * ms or later; there is no timer, so the rebuild waits for that call.
	 */
	private static final long REBUILD_DEBOUNCE_MS = 1_000L;

	@Environment(EnvType.CLIENT)
	public static final class Entry {
		/**
		 * Replaced on each light rebuild. The vertex count, byte figure and box keep their
		 * first-build values.
		 */
		private class_291 vbo;
		private final int vertexCount;
		private final long vramBytes;
		private final class_238 worldAabb;
		private boolean lightDirty;
		private long lastBuildMs;

		private Entry(class_291 vbo, int vertexCount, long vramBytes, class_238 worldAabb) {
			this.vbo = vbo;
			this.vertexCount = vertexCount;
			this.vramBytes = vramBytes;
			this.worldAabb = worldAabb;
			this.lastBuildMs = System.currentTimeMillis();
		}

		public int vertexCount() { return vertexCount; }
		public long vramBytes() { return vramBytes; }
		public boolean lightDirty() { return lightDirty; }
	}

	private static final Map<String, Entry> VBOS = new LinkedHashMap<>();

	private MergedMeshVbo() {}

	public static class_291 getOrBuild(String buildId, MergedMeshCache.ResolvedMesh mesh,
			class_1937 level, class_2338 anchor) {
		Entry e = VBOS.get(buildId);
		if (e == null) {
			// aabb() holds min x,y,z then max x,y,z relative to anchor. Anchor (10,64,-5) with
			// [0,0,0,1,2,1] gives (10,64,-5) to (11,66,-4) before method_1014(1.0) runs on it.
			float[] b = mesh.aabb();
			class_238 worldAabb = new class_238(
					anchor.method_10263() + b[0], anchor.method_10264() + b[1], anchor.method_10260() + b[2],
					anchor.method_10263() + b[3], anchor.method_10264() + b[4], anchor.method_10260() + b[5]
			).method_1014(1.0);
			// Eight floats per vertex, so 96 floats give 12 vertices. The same per-vertex size
			// also sizes the byte buffer in build.
			int vertexCount = mesh.verts().length / 8;
			long vram = (long) vertexCount * class_1921.method_23579().method_23031().method_1362();
			e = new Entry(build(mesh, level, anchor), vertexCount, vram, worldAabb);
			VBOS.put(buildId, e);
			return e.vbo;
		}

		// Counts and box are not recomputed here, so a mesh passed again under a buildId must
		// match the first one.
		long now = System.currentTimeMillis();
		if (e.lightDirty && now - e.lastBuildMs >= REBUILD_DEBOUNCE_MS) {
			e.vbo.close();
			e.vbo = build(mesh, level, anchor);
			e.lightDirty = false;
			e.lastBuildMs = now;
		}
		return e.vbo;
	}

	public static void onSectionDirty(int sectionX, int sectionY, int sectionZ) {
		if (VBOS.isEmpty()) return;
		// The shift also works for negative sections: section -1 covers blocks -16 up to 0.
		int minX = sectionX << 4, minY = sectionY << 4, minZ = sectionZ << 4;
		class_238 section = new class_238(minX, minY, minZ, minX + 16, minY + 16, minZ + 16);
		for (Entry e : VBOS.values()) {
			if (e.worldAabb.method_994(section)) e.lightDirty = true;
		}
	}

	public static Map<String, Entry> entries() {
		return Collections.unmodifiableMap(VBOS);
	}

	public static long totalVramBytes() {
		long total = 0;
		// Sums the figures fixed at first build. Light rebuilds leave this total unchanged.
		for (Entry e : VBOS.values()) total += e.vramBytes();
		return total;
	}

	private static class_291 build(MergedMeshCache.ResolvedMesh mesh, class_1937 level, class_2338 anchor) {
		class_1921 rt = class_1921.method_23579();
		float[] v = mesh.verts();
		try (class_9799 bytebuilder = new class_9799(v.length / 8 * rt.method_23031().method_1362())) {
			class_287 buf = new class_287(bytebuilder, rt.method_23033(), rt.method_23031());
			// Steps one quad (four vertices, 32 floats) at a time. An array length that is not a
			// multiple of 32 reads past the end of the array.
			for (int i = 0; i < v.length; i += 32) {
				float cx = (v[i] + v[i + 8] + v[i + 16] + v[i + 24]) * 0.25f;
				float cy = (v[i + 1] + v[i + 9] + v[i + 17] + v[i + 25]) * 0.25f;
				float cz = (v[i + 2] + v[i + 10] + v[i + 18] + v[i + 26]) * 0.25f;
				// Light is sampled once per quad, at its centre pushed half a unit along the first
				// vertex's floats 5-7, and all four vertices share it. For corners at x 0,1,1,0,
				// cx is 0.5.
				int light = class_761.method_23794(level, class_2338.method_49637(
						anchor.method_10263() + cx + v[i + 5] * 0.5f,
						anchor.method_10264() + cy + v[i + 6] * 0.5f,
						anchor.method_10260() + cz + v[i + 7] * 0.5f));
				for (int q = i; q < i + 32; q += 8) {
					buf.method_22912(v[q], v[q + 1], v[q + 2])
							.method_1336(255, 255, 255, 255)
							.method_22913(v[q + 3], v[q + 4])
							.method_60803(light)
							.method_22914(v[q + 5], v[q + 6], v[q + 7]);
				}
			}
			// The upload stays inside the try block, before the class_9799 allocation that buf
			// writes into is closed.
			class_9801 data = buf.method_60800();
			class_291 out = new class_291(class_291.class_8555.field_44793);
			out.method_1353();
			out.method_1352(data);
			class_291.method_1354();
			return out;
		}
	}

	public static void closeAll() {
		// Buffers are closed before the map is cleared, so later getOrBuild calls build fresh
		// entries.
		VBOS.values().forEach(e -> e.vbo.close());
		VBOS.clear();
	}
}
