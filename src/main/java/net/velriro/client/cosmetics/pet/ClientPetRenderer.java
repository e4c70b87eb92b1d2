package net.velriro.client.cosmetics.pet;

import java.util.Map;
import java.util.UUID;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.render.animatable.CosmeticAnimatable;
import net.velriro.client.cosmetics.render.model.PetGeoModel;
import net.velriro.client.cosmetics.render.renderer.CosmeticGeoRenderer;
import net.velriro.client.cosmetics.render.renderer.GeoModelBounds;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_7833;

/**
 * Render de pets con GeckoLib.
 *
 * La posición se interpola entre ticks y el modelo se desplaza según su bbox para que
 * su punto más bajo quede a PET_FLOAT_HEIGHT sobre la posición del pet.
 */
public final class ClientPetRenderer {

    /**
     * One renderer is shared by every pet.
     */
    private static final CosmeticGeoRenderer RENDERER = new CosmeticGeoRenderer(PetGeoModel.INSTANCE);

    private ClientPetRenderer() {}

    /** Altura del punto más bajo del modelo sobre la posición del pet. */
    private static final double PET_FLOAT_HEIGHT = 0.9;

    /**
     * Draws every pet in the manager's map. An entry with no definition or animatable is skipped
     * only for this frame.
     */
    public static void render(WorldRenderContext ctx) {
        Map<UUID, PetState> states = ClientPetManager.getInstance().getStates();
        if (states.isEmpty()) return;

        class_638 world = ctx.world();
        class_4587 pose = ctx.matrixStack();
        class_4597 consumers = ctx.consumers();
        // If any context piece is missing, the whole frame is skipped.
        if (world == null || pose == null || consumers == null) return;

        class_243 camPos = ctx.camera().method_19326();
        float partialTick = ctx.tickCounter().method_60637(false);

        for (Map.Entry<UUID, PetState> entry : states.entrySet()) {
            UUID uuid = entry.getKey();
            PetState st = entry.getValue();

            CosmeticDefinition def = CosmeticRegistry.get(st.petId);
            if (def == null) continue;
            CosmeticAnimatable animatable = CosmeticManager.getInstance().getOrCreatePetAnimatable(uuid, def);
            if (animatable == null) continue;

            animatable.setWalking(st.walking);

            // Position is blended by partialTick. The bob offset is blended on its own and added
            // only to Y, so curY stays free of the bob.
            double ix = class_3532.method_16436(partialTick, st.prevX, st.curX);
            double iy = class_3532.method_16436(partialTick, st.prevY, st.curY)
                      + class_3532.method_16436(partialTick, st.prevOscOffset, st.curOscOffset);
            double iz = class_3532.method_16436(partialTick, st.prevZ, st.curZ);
            float iyaw = class_3532.method_17821(partialTick, st.prevYaw, st.curYaw);

            // Lift calculado sobre la bbox del modelo: su punto más bajo queda
            // a PET_FLOAT_HEIGHT sobre la posición interpolada.
            float[] bounds = GeoModelBounds.getBounds(PetGeoModel.INSTANCE, def.modelLocation());
            // For example, bounds[1] = -0.2 gives a lift of 1.1, which leaves the model's lowest
            // point 0.9 above the pet.
            double lift = PET_FLOAT_HEIGHT - bounds[1];

            // Probe al centro vertical de la bbox para el lightmap.
            double probeY = iy + lift + (bounds[1] + bounds[4]) * 0.5;
            class_2338 probePos = class_2338.method_49637(ix, probeY, iz);
            int packedLight = class_761.method_23794(world, probePos);

            // The push/pop pair sits in try/finally so a throwing render cannot leave the pose
            // stack unbalanced for later pets.
            pose.method_22903();
            try {
                // Subtracting camPos makes the translation camera-relative. The lift is applied
                // here as well as in the light probe.
                pose.method_22904(ix - camPos.field_1352, iy - camPos.field_1351 + lift,
                        iz - camPos.field_1350);
                pose.method_22907(class_7833.field_40716.rotationDegrees(180f - iyaw));
                RENDERER.renderSimpleHat(animatable, pose, consumers, packedLight, partialTick);
            } finally {
                pose.method_22909();
            }
        }
    }
}
