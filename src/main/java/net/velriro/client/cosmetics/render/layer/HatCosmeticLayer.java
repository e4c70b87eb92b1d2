package net.velriro.client.cosmetics.render.layer;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.cosmetic.CosmeticType;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.velriro.client.cosmetics.render.model.HatGeoModel;
import net.velriro.client.cosmetics.render.renderer.CosmeticGeoRenderer;
import net.velriro.client.cosmetics.render.renderer.StaticCosmeticRenderer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;

/**
 * RenderLayer que renderiza el sombrero equipado de un jugador.
 *
 * <p>La transformación de la parte {@link class_630 head} del modelo del jugador se
 * aplica al {@link class_4587} antes de renderizar, de modo que el sombrero parte
 * alineado con la cabeza del jugador.
 *
 * <p>Los cosméticos GeckoLib se renderizan con {@link CosmeticGeoRenderer}; el resto
 * se delega a {@link StaticCosmeticRenderer}.
 */
@Environment(EnvType.CLIENT)
public class HatCosmeticLayer extends class_3887<class_742, class_591<class_742>> {

    /**
     * One renderer is shared by every instance of this layer. It carries per-call state, so each
     * call to renderSimpleHat must finish before the next one starts.
     */
    private static final CosmeticGeoRenderer RENDERER = new CosmeticGeoRenderer(HatGeoModel.INSTANCE);

    public HatCosmeticLayer(class_3883<class_742, class_591<class_742>> renderer) {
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
        // If any of the three lookups gives null (no cosmetics, no hat equipped, or an id missing
        // from the registry), nothing is drawn for this player and the pose stack is left
        // untouched.
        PlayerCosmetics cosmetics = CosmeticManager.getInstance().getCosmetics(player.method_5667());
        if (cosmetics == null) return;
        String hatId = cosmetics.getEquipped(CosmeticType.HAT);
        if (hatId == null) return;
        CosmeticDefinition def = CosmeticRegistry.get(hatId);
        if (def == null) return;

        // The head part is read from the parent model on every call, so the hat follows the head's
        // current pose.
        class_630 headPart = this.method_17165().field_3398;

        // Every exit after this push, including the early return below, goes through the finally
        // block, which pops it.
        poseStack.method_22903();
        try {
            // The head transform goes first so that the rotation and offsets below are in head
            // space, not the player's.
            headPart.method_22703(poseStack);
            // This rotation comes after the head transform, so it turns around the head's pivot.
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(180.0F));

            if (def.geckoLib()) {
                CosmeticAnimatable animatable = CosmeticManager.getInstance()
                        .getOrCreateHatAnimatable(player.method_5667(), def);
                if (animatable == null) return;
                animatable.updatePlayerState(player, netHeadYaw, headPitch);
                // This offset is not scaled, so it is 0.25 units in head space.
                poseStack.method_22904(0.0, 0.25, 0.0);
                RENDERER.renderSimpleHat(animatable, poseStack, bufferSource, packedLight, partialTick);
            } else {
                // The scale comes before the translate, so the 0.45 offset below is in scaled
                // units: 0.45 * 0.625 = 0.28125 in head space.
                float scale = 0.625f;
                poseStack.method_22905(scale, scale, scale);
                poseStack.method_22904(0.0, 0.45, 0.0);
                StaticCosmeticRenderer.render(def.modelLocation(), poseStack, bufferSource, packedLight);
            }
        } finally {
            poseStack.method_22909();
        }
    }
}
