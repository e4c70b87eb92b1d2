package net.velriro.client.cosmetics.render.renderer;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.VelriroClientMod;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2350;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_811;

/**
 * Renderiza cosméticos estáticos como modelos baked de Minecraft a través del
 * renderer de items.
 */
@Environment(EnvType.CLIENT)
public final class StaticCosmeticRenderer {

    /**
     * Keyed by the model id as a string and never cleared, so each missing static model is
     * reported once per process.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();
    /**
     * Only renderInSlotNeutral uses this shared stack. The baked model passed in is what gets
     * drawn, not the stack's own item model.
     */
    private static final class_1799 DUMMY_STACK = new class_1799(class_1802.field_8077);

    private StaticCosmeticRenderer() {}

    /**
     * Renderiza el modelo como item con el contexto de cabeza.
     */
    public static void render(class_2960 modelLocation,
                              class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        var mc = class_310.method_1551();
        class_1087 model = resolveModel(mc, modelLocation);
        // An unresolved model draws nothing. resolveModel has already logged it.
        if (model == null) return;
        mc.method_1480().method_23179(new class_1799(class_1802.field_8077), class_811.field_4316, false,
            poseStack, bufferSource, packedLight, class_4608.field_21444, model);
    }

    /**
     * Renderiza el modelo en modo GUI (UI de slot). Espera un .json de item, no
     * un .geo.json.
     */
    public static void renderInSlot(class_2960 modelLocation,
                                    class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        var mc = class_310.method_1551();
        class_1087 model = resolveModel(mc, modelLocation);
        if (model == null) return;
        mc.method_1480().method_23179(new class_1799(class_1802.field_8077), class_811.field_4317, false,
            poseStack, bufferSource, packedLight, class_4608.field_21444, model);
    }

    /**
     * Renderiza el modelo de un item en un slot usando el contexto de
     * posicionamiento neutro.
     */
    public static void renderInSlotNeutral(class_2960 modelLocation,
                                           class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        var mc = class_310.method_1551();
        class_1087 model = resolveModel(mc, modelLocation);
        if (model == null) return;
        poseStack.method_22903();
        
        // The neutral context renders the item non-centered; center it
        // manually by shifting by 0.5 (half a block) on each axis.
        poseStack.method_46416(0.5f, 0.5f, 0.5f);
        
        mc.method_1480().method_23179(DUMMY_STACK, class_811.field_4315, false,
            poseStack, bufferSource, packedLight, class_4608.field_21444, model);
        poseStack.method_22909();
    }

    /** Tamaño de un vértice en el array int[] de un quad, en ints. */
    private static final int VERTEX_STRIDE = class_290.field_1590.method_1362() / 4;
    /** Todas las caras: null (quads sin cara) + 6 direcciones. */
    private static final class_2350[] ALL_FACES = {
        null,
        class_2350.field_11033, class_2350.field_11036,
        class_2350.field_11043, class_2350.field_11035,
        class_2350.field_11039, class_2350.field_11034
    };

    /** Cache de AABB por id de modelo. */
    private static final Map<class_2960, float[]> AABB_CACHE = new ConcurrentHashMap<>();

    /** Unit cube {@code [0,0,0,1,1,1]}. */
    private static final float[] UNIT_BOUNDS = {0, 0, 0, 1, 1, 1};

    /**
     * Devuelve el AABB del modelo baked, cacheado por modelo. Si el modelo no
     * resuelve, devuelve unit cube. El array retornado es una copia.
     */
    public static float[] getModelBounds(class_2960 modelLocation) {
        var mc = class_310.method_1551();
        class_1087 model = resolveModel(mc, modelLocation);
        // An unresolved model is not cached, so it is looked up again on the next call.
        if (model == null) return UNIT_BOUNDS.clone();
        // computeBounds returns null only if the model has no quads at all (invisible
        // model); fall back to a unit cube.
        return AABB_CACHE.computeIfAbsent(modelLocation, k -> {
            float[] bounds = computeBounds(model);
            return bounds != null ? bounds : UNIT_BOUNDS.clone();
        }).clone();
    }

    /** Recorre los vértices de los quads de las 7 caras del modelo.
     *  Devuelve {@code [minX, minY, minZ, maxX, maxY, maxZ]} o null si no hay quads. */
    private static float[] computeBounds(class_1087 model) {
        var random = class_5819.method_43047();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        boolean any = false;
        for (var face : ALL_FACES) {
            // Misma semilla para cada cara, para que los quads obtenidos no
            // dependan del orden en que se consultan las caras.
            random.method_43052(42L);
            // Only the quads returned for the seeded random are counted. Variants the model does
            // not return for this seed are not included in the bounds.
            var quads = model.method_4707(null, face, random);
            for (var q : quads) {
                int[] v = q.method_3357();
                // Each quad has four vertices, one every VERTEX_STRIDE ints. For example, with a
                // stride of 8, the x values sit at offsets 0, 8, 16 and 24.
                for (int i = 0; i < 4; i++) {
                    // Vertex layout: x, y, z primero en cada vértice.
                    int base = i * VERTEX_STRIDE;
                    float x = Float.intBitsToFloat(v[base]);
                    float y = Float.intBitsToFloat(v[base + 1]);
                    float z = Float.intBitsToFloat(v[base + 2]);
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                    if (z < minZ) minZ = z;
                    if (z > maxZ) maxZ = z;
                    any = true;
                }
            }
        }
        return any ? new float[]{minX, minY, minZ, maxX, maxY, maxZ} : null;
    }

    private static class_1087 resolveModel(class_310 mc, class_2960 id) {
        var model = ((FabricBakedModelManager) mc.method_1554()).getModel(id);
        // Getting back the model from method_4744 is treated the same as getting no model.
        if (model != null && model != mc.method_1554().method_4744()) {
            return model;
        }
        // Warn exactly once per modelLocation; otherwise every frame would log again.
        if (WARNED.add(id.toString())) {
            VelriroClientMod.LOGGER.warn(
                "[COSMETICS] Modelo estático no encontrado: '{}'. ¿Está registrado en CosmeticModelLoader y la recarga de recursos se completó?",
                id
            );
        }
        // Callers treat null as "draw nothing" and "use the unit cube".
        return null;
    }
}
