package net.velriro.client.pokepad.phone;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_607;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Renders a 3D, three-quarter view of the local player's skin-wrapped
 * skull into a rectangle. The skull model is built once, on first use.
 */
@Environment(EnvType.CLIENT)
public final class PlayerHeadPreview {
    /* Tilt around X and yaw around Y applied to the head. */
    private static final float HEAD_TILT_RAD = (float) Math.toRadians(-25);
    private static final float HEAD_YAW_RAD  = (float) Math.toRadians(25);

    /* Vertical offset, scaled by the cosine of the tilt, that keeps the
       head centred in the box. */
    private static final float HEAD_CENTER_Y = 1.75F;

    /* Head size relative to the box height. */
    private static final float HEAD_SCALE_FACTOR = 0.9F;

    /* Model-space Y offset applied after flipping into model space. */
    private static final float LIVING_ENTITY_Y_OFFSET = -1.501F;

    /**
     * Built on the first successful render and reused after that. The skin is looked up on every
     * call, so only the model geometry is cached.
     */
    private class_607 skullModel;

    /**
     * Renders a three-quarter view of the local player's skin-wrapped
     * skull into (x..x+w, y..y+h).
     *
     * @return {@code true} if the head was drawn, {@code false} when
     *         there is no local player.
     */
    public boolean render(class_332 g, int x, int y, int w, int h) {
        class_310 mc = class_310.method_1551();
        // Returns before anything is pushed, so the pose stack stays balanced.
        if (mc.field_1724 == null) return false;

        if (skullModel == null) {
            skullModel = new class_607(mc.method_31974().method_32072(class_5602.field_27578));
        }

        class_2960 skin = mc.field_1724.method_52814().comp_1626();
        class_1921 renderType = class_1921.method_23580(skin);

        float cx = x + w / 2f;
        float cy = y + h / 2f;
        // Minimum of 16: h=40 gives round(36)=36, but h=10 gives 16, which is taller than the box.
        // The clip below trims the overflow.
        int scale = Math.max(16, Math.round(h * HEAD_SCALE_FACTOR));

        /* Combined rotation rz(π) · rx(tilt) · ry(π + yaw). */
        var rz = new Quaternionf().rotateZ((float) Math.PI);
        var rx = new Quaternionf().rotateX((float) HEAD_TILT_RAD);
        var ry = new Quaternionf().rotateY((float) Math.PI + (float) HEAD_YAW_RAD);

        /* Shift the head so it stays centred once tilted. */
        float headProjectedY = HEAD_CENTER_Y * (float) Math.cos(HEAD_TILT_RAD);

        class_4587 pose = g.method_51448();

        pose.method_22903();
        // Moves the origin to the box centre.
        pose.method_22904(cx, cy, 50.0);
        pose.method_34425(new Matrix4f().scaling(scale, scale, -scale));

        // headProjectedY = 1.75 × cos(−25°) ≈ 1.59. It is applied after the scaling, so it is
        // multiplied by scale.
        pose.method_46416(0F, headProjectedY, 0F);
        pose.method_22907(rz);
        pose.method_22907(rx);
        // Rotations don't commute, so the order rz, rx, ry sets the view.
        pose.method_22907(ry);
        // Following ry, this makes π + yaw + π about Y, which turns the same as yaw alone.
        pose.method_22907(new Quaternionf().rotateY((float) Math.PI));
        pose.method_22905(-1F, -1F, 1F);
        pose.method_46416(0F, LIVING_ENTITY_Y_OFFSET, 0F);

        /* Clip the model to the box; full-bright light. */
        class_308.method_34742();
        // The clip is set before the draw and removed only after the buffered geometry is flushed.
        // Removing it first would let the head draw outside the box.
        g.method_44379(x, y, x + w, y + h);
        skullModel.method_2821(0F, 0F, 0F);
        skullModel.method_60879(pose, g.method_51450().getBuffer(renderType),
                15728880, class_4608.field_21444);
        g.method_51452();
        g.method_44380();
        // Restores the lighting changed above so later GUI drawing is unaffected.
        class_308.method_24211();

        // Matches the push above; no return comes between them.
        pose.method_22909();
        return true;
    }
}
