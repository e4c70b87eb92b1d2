/*
 * Draws the pets held by ClientPetManager during world rendering, reading the shared state map
 * without changing it. For each entry it looks up the definition and the per-player animatable,
 * passes the walking flag, blends prev and cur values by the frame's partial tick, and renders the
 * model at that spot relative to the camera, turned by the blended yaw.
 */
package net.velriro.client.cosmetics.pet;

import java.util.Map;
import java.util.UUID;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.velriro.client.cosmetics.render.model.PetGeoModel;
import net.velriro.client.cosmetics.render.renderer.CosmeticGeoRenderer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class ClientPetRenderer {

    /**
     * One renderer is shared by all pets.
     */
    private static final CosmeticGeoRenderer RENDERER =
            new CosmeticGeoRenderer(PetGeoModel.INSTANCE);

    private ClientPetRenderer() {}

    public static void render(WorldRenderContext ctx) {
        Map<UUID, PetState> states = ClientPetManager.getInstance().getStates();
        if (states.isEmpty()) return;

        class_638 world = ctx.world();
        class_4587 pose = ctx.matrixStack();
        class_4597 consumers = ctx.consumers();
        // Any missing render input skips the whole frame.
        if (world == null || pose == null || consumers == null) return;

        class_243 camPos = ctx.camera().method_19326();
        // The fraction between the last two ticks, used to blend every prev/cur pair.
        float partialTick = ctx.tickCounter().method_60637(false);

        for (Map.Entry<UUID, PetState> entry : states.entrySet()) {
            UUID  uuid = entry.getKey();
            PetState st = entry.getValue();

            CosmeticDefinition def = CosmeticRegistry.get(st.petId);
            // Skips states whose pet id is no longer in the registry.
            if (def == null) continue;

            CosmeticAnimatable animatable =
                    CosmeticManager.getInstance().getOrCreatePetAnimatable(uuid, def);
            if (animatable == null) continue;

            // Drive the walking animation from the pet's own movement
            animatable.setWalking(st.walking);

            // Height is the blended curY plus the separately blended bob offset.
            double ix   = class_3532.method_16436(partialTick, st.prevX, st.curX);
            double iy   = class_3532.method_16436(partialTick, st.prevY, st.curY)
                        + class_3532.method_16436(partialTick, st.prevOscOffset, st.curOscOffset);
            double iz   = class_3532.method_16436(partialTick, st.prevZ, st.curZ);
            float  iyaw = class_3532.method_17821(partialTick, st.prevYaw, st.curYaw);

            // Light is sampled at the block containing the blended position.
            int packedLight = class_761.method_23794(
                    world, class_2338.method_49637(ix, iy, iz));

            // The pop in finally keeps the shared stack balanced even if rendering throws.
            pose.method_22903();
            try {
                // Translating by world position minus camera position places the model relative to
                // the camera.
                pose.method_22904(ix - camPos.field_1352, iy - camPos.field_1351, iz - camPos.field_1350);
                pose.method_22907(class_7833.field_40716.rotationDegrees(180f - iyaw));

                // Pets are drawn through the same renderSimpleHat path as hats.
                RENDERER.renderSimpleHat(
                        animatable,
                        pose,
                        consumers,
                        packedLight,
                        partialTick);
            } finally {
                pose.method_22909();
            }
        }
    }
}
