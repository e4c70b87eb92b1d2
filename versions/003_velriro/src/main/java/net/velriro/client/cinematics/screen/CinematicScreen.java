/*
 * Plays a video full screen from a URL and closes itself when playback ends or a time limit runs
 * out. The constructor creates and opens a VideoPlayer and also stores it in a static field, so
 * closeActive can stop it from outside the screen. Each render checks for inactivity and the
 * timer, then advances the player and draws its texture. Escape is always swallowed and only
 * closes the screen when canExit is set. When the screen is removed, it unregisters and closes the
 * player.
 */
package net.velriro.client.cinematics.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.client.cinematics.player.VideoPlayer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class CinematicScreen extends class_437 {
    /**
     * Volatile so closeActive sees the latest player from any thread.
     */
    private static volatile VideoPlayer activePlayer;

    private final VideoPlayer player;
    private final int stopAfterSeconds;
    private final boolean canExit;
    /**
     * Set in method_25426 rather than the constructor, so the limit counts from when the screen is
     * initialised.
     */
    private long startTimeMillis;

    public CinematicScreen(class_310 minecraft, String url, int stopAfterSeconds, boolean canExit) {
        super(class_2561.method_43473());
        this.stopAfterSeconds = stopAfterSeconds;
        this.canExit = canExit;
        this.player = new VideoPlayer(minecraft);
        activePlayer = this.player;
        this.player.open(url);
    }

    public static void closeActive() {
        // Copied to a local so a concurrent reset to null between the check and the call cannot
        // cause a NullPointerException.
        VideoPlayer current = activePlayer;
        if (current != null) {
            current.close();
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.startTimeMillis = System.currentTimeMillis();
        if (this.field_22787 != null) {
            // method_4859 is called again on every frame in method_25394, not only here.
            this.field_22787.method_1538().method_4859();
            this.field_22787.method_1483().method_4879();
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        if (!this.player.isActive()) {
            this.close();
            return;
        }

        if (this.stopAfterSeconds > 0) {
            // Whole seconds via integer division: start 10,000 ms, now 14,999 ms gives 4, so a
            // limit of 5 keeps playing; at 15,000 ms it gives 5 and closes. A limit of zero or
            // less disables this check.
            long elapsedSeconds = (System.currentTimeMillis() - this.startTimeMillis) / 1000L;
            if (elapsedSeconds >= this.stopAfterSeconds) {
                this.close();
                return;
            }
        }

        if (this.field_22787 != null) {
            this.field_22787.method_1538().method_4859();
        }

        this.player.renderTick();
        this.renderVideoFullscreen(guiGraphics);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (this.canExit) {
                this.close();
            }
            // Returns true even when exit is not allowed, so the base handler never sees Escape.
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25432() {
        super.method_25432();
        // Cleared only if still this screen's player, so a newer screen's registration is not
        // wiped.
        if (activePlayer == this.player) {
            activePlayer = null;
        }
        this.player.close();
        if (this.field_22787 != null) {
            this.field_22787.method_1483().method_4880();
        }
    }

    /**
     * Only clears the current screen; the player cleanup lives in method_25432.
     */
    private void close() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(null);
        }
    }

    /**
     * Draws the current video frame texture over the whole screen, or black while no frame is available.
     */
    private void renderVideoFullscreen(class_332 guiGraphics) {
        int textureId = this.player.getTextureId();
        // A non-positive ID means no frame has been uploaded yet, so an opaque black fill stands
        // in.
        if (textureId <= 0) {
            guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000);
            return;
        }

        RenderSystem.disableDepthTest();
        // Blending is off so the frame's alpha channel has no effect on the drawn picture.
        RenderSystem.disableBlend();
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, textureId);

        Matrix4f matrix = guiGraphics.method_51448().method_23760().method_23761();
        class_289 tesselator = class_289.method_1348();
        class_287 buffer = tesselator.method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        // Corners go bottom-left, bottom-right, top-right, top-left. V is 0 at the top edge, so
        // the first row of frame data appears at the top of the screen.
        buffer.method_22918(matrix, 0.0F, this.field_22790, 0.0F).method_22913(0.0F, 1.0F);
        buffer.method_22918(matrix, this.field_22789, this.field_22790, 0.0F).method_22913(1.0F, 1.0F);
        buffer.method_22918(matrix, this.field_22789, 0.0F, 0.0F).method_22913(1.0F, 0.0F);
        buffer.method_22918(matrix, 0.0F, 0.0F, 0.0F).method_22913(0.0F, 0.0F);
        class_286.method_43433(buffer.method_60800());

        // Only depth testing is restored; blending stays disabled after this call.
        RenderSystem.enableDepthTest();
    }
}
