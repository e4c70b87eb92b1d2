/*
 * Draws a player's equipped pet beside them. It looks up the player's cosmetics by the value from
 * method_5667 and resolves the pet id to a definition. GeckoLib pets get a per-player animatable
 * and use the shared GeckoLib renderer. Other pets use the static item-model renderer. Both paths
 * draw inside a pushed, offset pose.
 */
package net.velriro.client.cosmetics.render.layer;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.velriro.client.cosmetics.render.model.PetGeoModel;
import net.velriro.client.cosmetics.render.renderer.CosmeticGeoRenderer;
import net.velriro.client.cosmetics.render.renderer.StaticCosmeticRenderer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;

/**
 * Renderiza la mascota equipada desplazada junto al jugador.
 */
@Deprecated
@Environment(EnvType.CLIENT)
public class PetCosmeticLayer extends class_3887<class_742, class_591<class_742>> {

    /**
     * One renderer is shared by every layer instance, and it holds the animatable of the call in
     * progress, so draws must not overlap.
     */
    private static final CosmeticGeoRenderer RENDERER = new CosmeticGeoRenderer(PetGeoModel.INSTANCE);

    /**
     * The pet sits 0.8 units along X and 0.5 along Y from the layer's origin, with no Z shift.
     */
    private static final float OFFSET_X = 0.8f;
    private static final float OFFSET_Y = 0.5f;
    private static final float OFFSET_Z = 0.0f;

    public PetCosmeticLayer(class_3883<class_742, class_591<class_742>> renderer) {
        super(renderer);
    }

    @Override
    public void method_4199(
            class_4587 poseStack,
            class_4597 bufferSource,
            int packedLight,
            class_742 player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        PlayerCosmetics cosmetics = CosmeticManager.getInstance().getCosmetics(player.method_5667());
        // With no cosmetics entry or no pet equipped, there is nothing to draw.
        if (cosmetics == null || cosmetics.petId() == null) return;

        CosmeticDefinition def = CosmeticRegistry.get(cosmetics.petId());
        // A pet id the registry does not know is skipped silently.
        if (def == null) return;

        // Sólo los cosméticos GeckoLib necesitan un animatable.
        CosmeticAnimatable animatable = null;
        if (def.geckoLib()) {
            animatable = CosmeticManager.getInstance().getOrCreatePetAnimatable(player.method_5667(), def);
            // Without an animatable the pet is not drawn at all; it does not fall back to the
            // static path.
            if (animatable == null) return;
            animatable.updatePlayerState(player, netHeadYaw, headPitch);
        }

        poseStack.method_22903();
        try {
            poseStack.method_46416(OFFSET_X, OFFSET_Y, OFFSET_Z);

            if (def.geckoLib()) {
                RENDERER.renderSimpleHat(animatable, poseStack, bufferSource, packedLight, partialTick);
            } else {
                StaticCosmeticRenderer.render(def.modelLocation(), poseStack, bufferSource, packedLight);
            }
        } finally {
            // Popping in finally removes the offset even if a draw throws, so later layers start
            // from the original pose.
            poseStack.method_22909();
        }
    }
}
