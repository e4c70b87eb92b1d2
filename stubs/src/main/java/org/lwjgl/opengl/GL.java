// Stand-in for LWJGL 3.3 org.lwjgl.opengl.GL: the capabilities of the current OpenGL context. The host draws
// nothing and opens no OpenGL context (the real class loads the native library first), so it answers with a
// context that has no vendor extension.
package org.lwjgl.opengl;

public final class GL {
    private static final GLCapabilities CAPABILITIES = new GLCapabilities();

    private GL() {
    }

    public static GLCapabilities getCapabilities() {
        return CAPABILITIES;
    }
}
