/*
 * Wires the scoreboard into the client HUD. A HUD callback draws the bottom-left element every
 * frame, the /sb client command flips the shared visibility state, and renderPanel draws the main
 * panel when it is called. Both drawing paths go through isHudSuppressed, which skips drawing when
 * the client lacks a player or world, or when certain client flags or screen states apply.
 */
package net.velriro.client.scoreboard;

import net.velriro.client.VelriroClientMod;
import net.velriro.client.scoreboard.hud.ScoreboardHudRenderer;
import net.velriro.client.scoreboard.state.ScoreboardVisibilityState;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_433;

/**
 * Punto de entrada del cliente para el m\u00f3dulo de scoreboard.
 *
 * <p>Responsable de:
 * <ul>
 *   <li>Registrar el comando {@code /sb} para toggle de visibilidad.</li>
 *   <li>Registrar el callback de renderizado del HUD.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class ScoreboardModule {

    private ScoreboardModule() {
    }

    public static void initialize() {
        // Renderizado del HUD bottom-left.
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            class_310 client = class_310.method_1551();
            if (isHudSuppressed(client)) return;
            // Turning visibility off does not stop this render. The state is passed on as
            // editMode, so the element still draws while the panel is toggled off.
            boolean editMode = !ScoreboardVisibilityState.isVisible();
            ScoreboardHudRenderer.renderBottomLeft(graphics, client, editMode);
        });

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(
                        ClientCommandManager.literal("sb")
                                .executes(ctx -> {
                                    // toggle returns the new visibility, which selects the green
                                    // or red feedback text through Minecraft's § colour codes.
                                    boolean now = ScoreboardVisibilityState.toggle();
                                    ((FabricClientCommandSource) ctx.getSource()).sendFeedback(class_2561.method_43470(
                                            now ? "\u00A7aScoreboard visible." : "\u00A7cScoreboard oculta."));
                                    // Returning 1 reports a single success to Brigadier.
                                    return 1;
                                })
                )
        );

        VelriroClientMod.LOGGER.info("[VelriRo] Scoreboard module initialized.");
    }

    /**
     * Dibuja el panel del scoreboard si el HUD no est\u00e1 suprimido y el panel es visible.
     */
    public static void renderPanel(class_332 graphics) {
        class_310 client = class_310.method_1551();
        if (isHudSuppressed(client)) return;
        // Unlike the bottom-left callback, the panel is skipped entirely while visibility is off.
        if (!ScoreboardVisibilityState.isVisible()) return;
        ScoreboardHudRenderer.renderHud(graphics, client);
    }

    private static boolean isHudSuppressed(class_310 client) {
        // If either of these client fields is null, drawing is suppressed, and this is tested
        // before the other conditions.
        if (client.field_1724 == null || client.field_1687 == null) return true;
        if (client.field_1690.field_1842) return true;
        if (client.field_1705.method_53531().method_53536()) return true;
        // Only a class_433 screen whose method_53558 returns true suppresses drawing; other open
        // screens do not.
        if (client.field_1755 instanceof class_433 menu && menu.method_53558()) return true;
        return false;
    }

}
