package net.velriro.client.blocks.merged;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import net.velriro.client.VelriroClientMod;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Lee los assets de malla: assets/velriro-client/meshes/&lt;buildId&gt;.dmmesh.
 *
 * Formato (gzip): magic, version 1, origen (3 doubles), aabb (6 floats), numero de grupos
 * y por grupo: nombre, spriteId, numero de quads y 32 floats por quad.
 */
public final class MergedMeshLoader {

    /**
     * First int of the decompressed stream. It must be followed by a version int equal to 1.
     */
    private static final int MAGIC = 0x44_4D_4D_31; // 'DMM1'
    private static final Set<String> WARNED_INVALID = ConcurrentHashMap.newKeySet();

    private MergedMeshLoader() {
    }

    /** Quads crudos de un grupo: floats (32/quad), sprite a resolver. */
    public record Group(class_2960 spriteId, float[] verts) {
    }

    /**
     * Origen de la malla, AABB y grupos.
     */
    public record RawMesh(double[] origin, float[] aabb, List<Group> groups) {
    }

    /** null si el buildId no es valido, el asset no existe o no se puede leer. */
    public static RawMesh load(String buildId) {
        // normalizar y validar el buildId como ruta de recurso
        String normalized = buildId.toLowerCase(Locale.ROOT);
        // The id is lowercased first, so buildIds that differ only in case share one asset. An
        // invalid path yields null and is warned once per raw buildId.
        class_2960 id = class_2960.method_43902("velriro-client", "meshes/" + normalized + ".dmmesh");
        if (id == null) {
            if (WARNED_INVALID.add(buildId)) {
                VelriroClientMod.LOGGER.warn(
                        "[MERGED_MESH] BuildId invalido para mesh: '{}' (solo se admite [a-z0-9/._-]).", buildId);
            }
            return null;
        }
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(id);
        // A missing asset returns null, which MergedMeshCache records as MISSING.
        if (resource.isEmpty()) return null;

        try (InputStream raw = resource.get().method_14482();
             DataInputStream in = new DataInputStream(
                     new GZIPInputStream(new BufferedInputStream(raw)))) {
            // A wrong magic or version also returns null.
            if (in.readInt() != MAGIC || in.readInt() != 1) return null;
            double[] origin = {in.readDouble(), in.readDouble(), in.readDouble()};
            float[] aabb = new float[6];
            for (int i = 0; i < 6; i++) aabb[i] = in.readFloat();
            // Group and quad counts are used as read. A negative count throws an unchecked
            // exception, which is not caught here.
            int groupCount = in.readInt();
            List<Group> groups = new ArrayList<>(groupCount);
            for (int g = 0; g < groupCount; g++) {
                in.readUTF(); // nombre del grupo (no se usa)
                String spriteId = in.readUTF();
                int quadCount = in.readInt();
                // 32 floats per quad is 4 vertices of 8 floats, the stride MergedMeshCache.resolve
                // expects. A truncated file ends in an IOException and returns null.
                float[] verts = new float[quadCount * 32];
                for (int i = 0; i < verts.length; i++) verts[i] = in.readFloat();
                // spriteId sin namespace cae en minecraft
                groups.add(new Group(class_2960.method_60654(spriteId), verts));
            }
            return new RawMesh(origin, aabb, groups);
        } catch (IOException ex) {
            return null;
        }
    }
}
