package net.velriro.client.cosmetics.render.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.model.GeoModel;

/**
 * Computa y cachea el AABB del modelo GeckoLib baked, tomando el mínimo y el
 * máximo de los vértices de todos los cubos en espacio modelo.
 *
 * <p>Lee {@link BakedGeoModel#topLevelBones()} recursivamente vía
 * {@link GeoBone#getCubes()} y {@link GeoBone#getChildBones()}.
 */
@Environment(EnvType.CLIENT)
public final class GeoModelBounds {

    private GeoModelBounds() {}

    /**
     * Keyed by model location. Entries are never removed here, so the bounds computed the first
     * time stay for the life of the process.
     */
    private static final Map<class_2960, float[]> AABB_CACHE = new ConcurrentHashMap<>();

    /** {@code [minX, minY, minZ, maxX, maxY, maxZ]} en espacio modelo. */
    private static final float[] UNIT_BOUNDS = {0, 0, 0, 1, 1, 1};

    /**
     * Devuelve el AABB del modelo GeckoLib baked. Si el modelo no está disponible
     * o no tiene cubos (modelo vacío), devuelve un unit cube {@code [0,0,0,1,1,1]}.
     * El array retornado es copia defensiva — el caller puede mutarlo.
     */
    public static float[] getBounds(GeoModel<?> model, class_2960 modelLocation) {
        // A model that is not baked yet gets a fresh unit cube and is not cached, so a later call
        // can compute its real bounds.
        var baked = model.getBakedModel(modelLocation);
        if (baked == null) {
            return UNIT_BOUNDS.clone();
        }
        // AABB computed and cached inside the lambda; computeIfAbsent is thread-safe.
        return AABB_CACHE.computeIfAbsent(modelLocation, k -> {
            float[] bounds = computeBounds(baked);
            return bounds != null ? bounds : UNIT_BOUNDS.clone();
        }).clone();
    }

    /**
     * The accumulator starts at +/-MAX_VALUE so the first vertex sets every slot. For example,
     * vertices (-0.5, 0, 0) and (0.5, 1, 0.25) give [-0.5, 0, 0, 0.5, 1, 0.25].
     */
    private static float[] computeBounds(BakedGeoModel baked) {
        float[] acc = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                       -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        // This is a one-element array so the recursive calls can set it. It stays false only when
        // there are no vertices at all.
        boolean[] any = {false};
        for (GeoBone bone : baked.topLevelBones()) {
            accumulateBone(bone, acc, any);
        }
        return any[0] ? acc : null;
    }

    private static void accumulateBone(GeoBone bone, float[] acc, boolean[] any) {
        for (GeoCube cube : bone.getCubes()) {
            for (GeoQuad quad : cube.quads()) {
                // Null quads are skipped, so they add nothing to the bounds.
                if (quad == null) continue;
                for (GeoVertex vertex : quad.vertices()) {
                    Vector3f p = vertex.position();
                    if (p.x < acc[0]) acc[0] = p.x;
                    if (p.y < acc[1]) acc[1] = p.y;
                    if (p.z < acc[2]) acc[2] = p.z;
                    if (p.x > acc[3]) acc[3] = p.x;
                    if (p.y > acc[4]) acc[4] = p.y;
                    if (p.z > acc[5]) acc[5] = p.z;
                    any[0] = true;
                }
            }
        }
        // Child bones are visited after the bone's own cubes, to any depth. Positions are read as
        // stored, without applying bone transforms.
        for (GeoBone child : bone.getChildBones()) {
            accumulateBone(child, acc, any);
        }
    }
}
