// Stand-in for LWJGL 3.3 org.lwjgl.opengl.GLCapabilities: which extensions the OpenGL context offers. Only the
// fields the mod reads; the host's context (see GL) has none of them.
package org.lwjgl.opengl;

public final class GLCapabilities {
    public final boolean GL_NVX_gpu_memory_info;
    public final boolean GL_ATI_meminfo;

    GLCapabilities() {
        this.GL_NVX_gpu_memory_info = false;
        this.GL_ATI_meminfo = false;
    }
}
