/*
 * Startup entry for the tools feature: it registers the kit items and their tab listeners through
 * ModKitTools.init, then logs a confirmation.
 */
package net.velriro.main.tools;

import net.velriro.main.VelriroMod;
import net.velriro.main.tools.item.ModKitTools;

public final class ToolsModule {

    private ToolsModule() {
    }

    public static void initialize() {
        ModKitTools.init();
        VelriroMod.LOGGER.info("[TOOLS] Modulo de herramientas inicializado - 30 items registrados.");
    }
}
