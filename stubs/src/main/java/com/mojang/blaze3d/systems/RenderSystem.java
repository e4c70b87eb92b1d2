// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.systems.RenderSystem: there is no GL here, so state changes and
// clears do nothing; the state the code reads back (current shader, shader textures, matrices, render thread) is
// kept, and a texture bound goes to the GL11 stand-in.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public final class RenderSystem {
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static volatile Thread renderThread;
    private static class_5944 shader;
    private static final int[] shaderTextures = new int[12];

    private RenderSystem() {
    }

    /** Marks the calling thread as the render thread (the client does this when it starts). */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void setShader(Supplier<class_5944> program) {
        shader = program.get();
    }

    public static class_5944 getShader() {
        return shader;
    }

    /** There is no texture manager here to give the identifier's GL texture: the slot holds none (0). */
    public static void setShaderTexture(int texture, class_2960 id) {
        shaderTextures[texture] = 0;
    }

    public static void setShaderTexture(int texture, int glId) {
        shaderTextures[texture] = glId;
    }

    public static int getShaderTexture(int texture) {
        return shaderTextures[texture];
    }

    public static void bindTexture(int glId) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, glId);
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void clear(int mask, boolean getError) {
    }
}
