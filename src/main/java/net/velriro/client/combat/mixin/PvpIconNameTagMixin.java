/*
 * Draws a PvP icon above player name tags. The icon comes from PvpStateClientModule, is skipped
 * beyond 64 blocks, and is billboarded toward the camera and centered before the label renders.
 */
package net.velriro.client.combat.mixin;

import net.velriro.client.combat.PvpStateClientModule;
import net.velriro.client.cosmetics.render.HatNametagOffset;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_765;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dibuja un icono PvP encima del nombretag de los jugadores, según el estado
 * cacheado en {@link PvpStateClientModule}. Solo se dibuja para jugadores
 * a 64 bloques o menos de la cámara.
 */
@Mixin(class_897.class)
public abstract class PvpIconNameTagMixin {

    @Shadow
    protected class_898 field_4676;

    @Shadow
    public abstract class_327 method_3932();

    /**
     * HEAD injection without cancelling, so the normal name tag still renders afterwards.
     */
    @Inject(method = "method_3926", at = @At("HEAD"))
    private void velriro$renderPvpIcon(class_1297 entity, class_2561 text, class_4587 matrices,
                                          class_4597 vertexConsumers, int light,
                                          float tickDelta, CallbackInfo ci) {
        if (!(entity instanceof class_1657 player)) return;

        class_2561 icon = PvpStateClientModule.iconFor(player.method_5667());
        // Null means no state has been received for this player, so nothing is drawn.
        if (icon == null) return;

        // Compares squared distance with 4096 to avoid a square root: 70 blocks gives 4900 and is
        // skipped.
        if (this.field_4676.method_23168(entity) > 64.0 * 64.0) return;

        // With height 1.8 and no hat offset, the icon sits 2.6 above the entity's feet.
        float y = entity.method_17682() + 0.5F + 0.3F + HatNametagOffset.computeFor(entity);
        matrices.method_22903();
        matrices.method_46416(0.0F, y, 0.0F);
        matrices.method_22907(this.field_4676.method_24197());
        matrices.method_22905(0.025F, -0.025F, 0.025F);

        Matrix4f positionMatrix = matrices.method_23760().method_23761();
        class_327 textRenderer = this.method_3932();
        // Integer width halved before conversion, so width 9 gives xOffset -4.
        float xOffset = -textRenderer.method_27525(icon) / 2;
        boolean hidden = !entity.method_21751();
        // Alpha 0x20 makes this pass faint; hidden picks its layer.
        textRenderer.method_30882(icon, xOffset, 0.0F, 0x20FFFFFF, false, positionMatrix,
                vertexConsumers,
                hidden ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993,
                0, light);
        // For hidden, a second opaque pass at full 15/15 light draws on top.
        if (hidden) {
            textRenderer.method_30882(icon, xOffset, 0.0F, 0xFFFFFFFF, false, positionMatrix,
                    vertexConsumers, class_327.class_6415.field_33993, 0,
                    class_765.method_23687(15, 15));
        }
        // Restores the stack so the following name tag render is not shifted.
        matrices.method_22909();
    }
}
