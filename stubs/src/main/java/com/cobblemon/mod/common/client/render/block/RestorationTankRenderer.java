// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.render.block.RestorationTankRenderer: only the members the mod uses.
package com.cobblemon.mod.common.client.render.block;

import java.util.List;

import net.minecraft.class_1087;

/** Renderer of the restoration tank; the mod swaps its baked fluid/connector models through an accessor. */
public class RestorationTankRenderer {
    private static List<class_1087> FLUID_MODELS = List.of();
    private static class_1087 CONNECTOR_MODEL;
}
