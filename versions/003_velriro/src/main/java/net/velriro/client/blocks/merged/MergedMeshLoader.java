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
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Parser del {@code .dmmesh} binario (gzip). Devuelve los grupos con la geometria en
 * <b>UVs locales por grupo (0..1)</b> + el id del sprite de cada grupo: la resolucion a
 * UVs absolutas del atlas la hace {@link MergedMeshCache}.
 *
 * <p>Solo se leen meshes packageados en el mod, via el ResourceManager
 * ({@code meshes/<buildId>.dmmesh}). El warn por buildId invalido se avisa UNA vez
 * por id.
 */
@Environment(EnvType.CLIENT)
public final class MergedMeshLoader {

    private static final int MAGIC = 0x444D4D31; // "DMM1" big-endian
    /** buildIds ya avisados como invalidos, para avisar una sola vez por id. */
    private static final Set<String> WARNED_INVALID = ConcurrentHashMap.newKeySet();

    /**
     * Un grupo de materiales del .dmmesh: todos sus quads comparten el mismo sprite.
     * {@code verts} = 4*numQuads vertices, 8 floats cada uno (x,y,z, u,v, nx,ny,nz)
     * con U/V en coordenadas LOCALES del sprite (0..1), para resolver al atlas.
     */
    @Environment(EnvType.CLIENT)
    public record Group(class_2960 spriteId, float[] verts) {
    }

    /** Cabecera + grupos parseados, aun con UVs de grupo (no absolutas). */
    @Environment(EnvType.CLIENT)
    public record RawMesh(double[] origin, float[] aabb, List<Group> groups) {
    }

    private MergedMeshLoader() {
    }

    public static RawMesh load(String buildId) {
        // Se normaliza a minusculas; method_43902 devuelve null si el id no es valido.
        String normalized = buildId.toLowerCase(Locale.ROOT);
        class_2960 id = class_2960.method_43902(
                "velriro-client", "meshes/" + normalized + ".dmmesh");
        if (id == null) {
            // No se puede construir un ResourceLocation con este buildId (caracteres
            // fuera de [a-z0-9/._-]). Degradamos en vez de crashear el render; el warn
            // sale UNA vez por id.
            if (WARNED_INVALID.add(buildId)) {
                VelriroClientMod.LOGGER.warn("[MERGED_MESH] BuildId invalido para mesh: '{}' "
                        + "(solo se admite [a-z0-9/._-]).", buildId);
            }
            return null;
        }
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(id);
        if (resource.isEmpty()) {
            // A null return is cached as MISSING by the caller, so an absent file is not looked up
            // again every frame.
            return null;
        }
        try (InputStream raw = resource.get().method_14482();
             DataInputStream in = new DataInputStream(
                     new GZIPInputStream(new BufferedInputStream(raw)))) {

            // Any rejected header also returns null and becomes MISSING.
            if (in.readInt() != MAGIC) return null;      // magic invalido
            if (in.readInt() != 1) return null;          // version invalida

            // Header order is fixed: magic, version, 3 doubles of origin, 6 floats of aabb, group
            // count.
            double[] origin = {in.readDouble(), in.readDouble(), in.readDouble()};
            float[] aabb = new float[6];
            for (int i = 0; i < 6; i++) aabb[i] = in.readFloat();

            int groupCount = in.readInt();
            List<Group> groups = new ArrayList<>(groupCount);
            for (int g = 0; g < groupCount; g++) {
                // Each string has a 2-byte length prefix; the material name must still be read to
                // reach the sprite id.
                in.readUTF();                            // materialName (no se usa)
                String spriteId = in.readUTF();          // "namespace:path"
                int quadCount = in.readInt();
                // 4 vertices x 8 floats per quad; 3 quads read 96 floats.
                float[] verts = new float[quadCount * 32];
                for (int i = 0; i < verts.length; i++) {
                    verts[i] = in.readFloat();
                }
                groups.add(new Group(class_2960.method_60654(spriteId), verts));
            }
            return new RawMesh(origin, aabb, groups);
        } catch (IOException ignored) {
            // Archivo corrupto/incompleto: tratado como "no cargable", no rompe el render.
            return null;
        }
    }
}
