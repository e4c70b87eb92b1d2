// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt: only the members the mod uses.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import net.minecraft.class_4587;
import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {
    }

    /** Draws a Pokémon model in a GUI; model rendering is a no-op here. */
    public static void drawProfilePokemon(RenderablePokemon renderablePokemon, class_4587 matrixStack, Quaternionf rotation,
                                          PoseType poseType, FloatingState state, float partialTicks, float scale,
                                          boolean applyProfileTransform, boolean applyBaseScale, float r, float g,
                                          float b, float a, float headYaw, float headPitch, float seedOffset) {
    }

    /** The same with the last parameter (seed offset) left at its default, 0. */
    public static void drawProfilePokemon(RenderablePokemon renderablePokemon, class_4587 matrixStack, Quaternionf rotation,
                                          PoseType poseType, FloatingState state, float partialTicks, float scale,
                                          boolean applyProfileTransform, boolean applyBaseScale, float r, float g,
                                          float b, float a, float headYaw, float headPitch) {
        drawProfilePokemon(renderablePokemon, matrixStack, rotation, poseType, state, partialTicks, scale,
                applyProfileTransform, applyBaseScale, r, g, b, a, headYaw, headPitch, 0f);
    }
}
