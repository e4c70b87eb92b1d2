/*
 * Draws a PvP icon above each player's name label by injecting at the start of the targeted
 * renderer's label method, before the base name is drawn. It looks up the icon in
 * PvpStateClientModule, skips players past the distance cutoff, and brackets its drawing with a
 * matrix push and pop.
 */
package net.velriro.client.combat.mixin;

import net.velriro.client.combat.PvpStateClientModule;
import net.velriro.client.cosmetics.render.HatNametagOffset;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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
 * Renderiza un icono PvP encima del nametag de cada jugador, usando el estado
 * que llega del server vía {@link PvpStateClientModule}.
 *
 * <p>El icono se dibuja justo antes de que se renderice el nombre base. Posición:
 * {@code altura de la entidad + 0.5 + 0.3 + HatNametagOffset.computeFor(entity)}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class PvpIconNameTagMixin {

    @Shadow protected class_898 field_4676;

    @Shadow public abstract class_327 method_3932();

    /**
     * HEAD injection runs before the method's own body, and ci is never cancelled, so the normal
     * name label is always drawn afterwards.
     */
    @Inject(method = "method_3926", at = @At("HEAD"))
    private void velriro$renderPvpIcon(
        class_1297 entity, class_2561 displayName,
        class_4587 poseStack, class_4597 bufferSource, int packedLight, float partialTick,
        CallbackInfo ci
    ) {
        if (!(entity instanceof class_1657 player)) return;

        // A null icon means no bulk or delta packet has yet set a state for this player, so
        // nothing is drawn.
        class_2561 icon = PvpStateClientModule.iconFor(player.method_5667());
        if (icon == null) {
            return;
        }

        // The limit is 64 squared, 4096.
        if (field_4676.method_23168(entity) > 64.0 * 64.0) return;

        // Example: an entity 1.8 tall with a hat offset of 0 gets 1.8 + 0.5 + 0.3 = 2.6.
        float yOffset = entity.method_17682() + 0.5f + 0.3f + HatNametagOffset.computeFor(entity);

        // Every return happens before this push, so the pop at the end always pairs with it.
        poseStack.method_22903();
        poseStack.method_46416(0.0f, yOffset, 0.0f);
        poseStack.method_22907(field_4676.method_24197());
        // The negative Y flips the font's downward axis so glyphs stand upright.
        poseStack.method_22905(0.025f, -0.025f, 0.025f);

        Matrix4f matrix = poseStack.method_23760().method_23761();
        class_327 font = method_3932();
        // Negated half-width centres the icon; a width of 8 gives -4.
        float xCenter = -font.method_27525(icon) / 2;

        boolean seeThrough = !entity.method_21751();
        // The faint pass uses alpha 0x20 and switches layer mode on seeThrough.
        font.method_30882(icon, xCenter, 0.0f, 0x20FFFFFF, false, matrix, bufferSource,
            seeThrough ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993, 0, packedLight);
        if (seeThrough) {
            // The opaque pass (-1) uses full light 15,15.
            font.method_30882(icon, xCenter, 0.0f, -1, false, matrix, bufferSource,
                class_327.class_6415.field_33993, 0, class_765.method_23687(15, 15));
        }

        poseStack.method_22909();
    }
}
