/*
 * Connects the scoreboard to the client HUD. A HUD callback draws the bottom-left part every
 * frame. A client-side /sb command flips visibility, but only when ScoreboardConfigState allows
 * it. renderPanel is a separate entry point that draws the full HUD only while the scoreboard is
 * visible. Both drawing paths first ask isHudSuppressed and draw nothing if it returns true.
 */
package net.velriro.client.scoreboard;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.scoreboard.hud.ScoreboardHudRenderer;
import net.velriro.client.scoreboard.state.ScoreboardConfigState;
import net.velriro.client.scoreboard.state.ScoreboardVisibilityState;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_433;

public final class ScoreboardModule {
    private ScoreboardModule() {
    }

    public static void initialize() {
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            class_310 client = class_310.method_1551();
            if (isHudSuppressed(client)) {
                return;
            }

            // The bottom-left part is drawn even when the scoreboard is hidden. The inverted
            // visibility flag is passed along so the renderer can decide what to show in that
            // state.
            ScoreboardHudRenderer.renderBottomLeft(graphics, client, !ScoreboardVisibilityState.isVisible());
        });

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("sb").executes(ctx -> {
                    if (!ScoreboardConfigState.canToggleScoreboard()) {
                        ctx.getSource().sendFeedback(class_2561.method_43470("§cNo tienes permiso para usar §f/sb§c."));
                        // Brigadier treats the returned int as the command result: 0 here when
                        // permission is refused, 1 after a successful toggle.
                        return 0;
                    }

                    // toggle returns the new visibility, and that value picks which feedback
                    // message is sent.
                    boolean now = ScoreboardVisibilityState.toggle();
                    ctx.getSource().sendFeedback(class_2561.method_43470(now ? "§aScoreboard visible." : "§cScoreboard oculta."));
                    return 1;
                }))
        );

        VelriroClientMod.LOGGER.info("[VelriRo] Scoreboard module initialized.");
    }

    /**
     * Unlike the HUD callback, this path draws nothing at all while the scoreboard is hidden.
     */
    public static void renderPanel(class_332 graphics) {
        class_310 minecraft = class_310.method_1551();
        if (isHudSuppressed(minecraft)) {
            return;
        }

        if (!ScoreboardVisibilityState.isVisible()) {
            return;
        }

        ScoreboardHudRenderer.renderHud(graphics, minecraft);
    }

    /**
     * Returns true when either drawing path should skip rendering. The checks run in order and the
     * first match wins.
     */
    private static boolean isHudSuppressed(class_310 client) {
        // Without a player or a world loaded there is nothing to draw against, and later checks
        // would read client state meant for an active session.
        if (client.field_1724 == null || client.field_1687 == null) {
            return true;
        }

        if (client.field_1690.field_1842) {
            return true;
        }

        if (client.field_1705.method_53531().method_53536()) {
            return true;
        }

        // The pattern match binds the screen only when it is a class_433, and only then applies
        // that screen's own check. Any other screen, or no screen, leaves the HUD drawable.
        return client.field_1755 instanceof class_433 pauseScreen && pauseScreen.method_53558();
    }
}
