package net.velriro.client.blocks.render;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.VelriroClientMod;
import net.velriro.main.blocks.capsule.CapsuleArmorRegistry;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Renderizador GeckoLib plano (sin BlockEntity de por medio) que dibuja todas
 * las piezas de un set de armadura de cápsula registrado en
 * {@link CapsuleArmorRegistry}.
 */
public class CapsuleArmorRenderer implements GeoRenderer<CapsuleArmorAnimatable> {

    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    private final GeoModel<CapsuleArmorAnimatable> model = new CapsuleArmorGeoModel();
    private final Map<String, CapsuleArmorAnimatable> animatables = new ConcurrentHashMap<>();
    private CapsuleArmorAnimatable currentAnimatable;

    /**
     * Renderiza todas las piezas del set {@code armorId}, en el orden en que
     * las define el registro.
     */
    public void render(String armorId, class_4587 poseStack, class_4597 bufferSource, float partialTick, int packedLight) {
        CapsuleArmorRegistry.Entry entry = CapsuleArmorRegistry.get(armorId);
        if (entry == null) {
            // set desconocido: no se pinta nada
            return;
        }
        for (CapsuleArmorRegistry.Piece piece : entry.pieces()) {
            // Un animatable por pieza, identificado por su ruta geo, para que
            // cada pieza use su propio modelo.
            String key = piece.geo().toString();
            CapsuleArmorAnimatable animatable = animatables.computeIfAbsent(key, k -> new CapsuleArmorAnimatable(piece));
            // GeckoLib lee el animatable en curso a través de getAnimatable().
            currentAnimatable = animatable;
            // Un fallo al renderizar una pieza no debe tumbar el frame: se omite
            // esa pieza (avisando una sola vez por pieza) y se siguen las demás.
            try {
                defaultRender(poseStack, animatable, bufferSource, null, null, 0.0f, partialTick, packedLight);
            } catch (RuntimeException ex) {
                if (WARNED.add(key)) {
                    VelriroClientMod.LOGGER.warn(
                            "[CAPSULE] No se pudo renderizar la pieza '{}' del set '{}', se omite: {}",
                            key, armorId, ex.getMessage());
                }
            } finally {
                currentAnimatable = null;
            }
        }
    }

    @Override
    public GeoModel<CapsuleArmorAnimatable> getGeoModel() {
        return model;
    }

    // no-ops (render plano sin ciclo de vida de BlockEntity/ItemStack)
    @Override
    public void fireCompileRenderLayersEvent() {
    }

    @Override
    public boolean firePreRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
        return true;
    }

    @Override
    public void firePostRenderEvent(class_4587 poseStack, BakedGeoModel model, class_4597 bufferSource, float partialTick, int packedLight) {
    }

    @Override
    public CapsuleArmorAnimatable getAnimatable() {
        return currentAnimatable;
    }

    @Override
    public List<GeoRenderLayer<CapsuleArmorAnimatable>> getRenderLayers() {
        return List.of();
    }

    @Override
    public void updateAnimatedTextureFrame(CapsuleArmorAnimatable animatable) {
    }
}
