// Stand-in for LWJGL 3.3.3 org.lwjgl.opengl.GL11 (it comes before the LWJGL jar on the class path): the host has no
// GL context, so drawing is not rebuilt and state changes do nothing. What can be read back is kept: the texture
// ids in use and the one bound. It counts the images uploaded to textures (the host reports that count).
package org.lwjgl.opengl;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class GL11 {
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_TEXTURE_BINDING_2D = 0x8069;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_RGBA = 0x1908;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_TEXTURE_WRAP_S = 0x2802;
    public static final int GL_TEXTURE_WRAP_T = 0x2803;
    public static final int GL_UNPACK_ROW_LENGTH = 0x0CF2;
    public static final int GL_UNPACK_SKIP_ROWS = 0x0CF3;
    public static final int GL_UNPACK_SKIP_PIXELS = 0x0CF4;
    public static final int GL_UNPACK_ALIGNMENT = 0x0CF5;

    private static final Set<Integer> TEXTURES = new HashSet<>();
    private static final AtomicLong UPLOADS = new AtomicLong();
    private static int nextId = 1;
    private static int bound;

    protected GL11() {
    }

    /** How many images were uploaded to textures since the host started. */
    public static long uploadedImages() {
        return UPLOADS.get();
    }

    public static synchronized int glGenTextures() {
        int id = nextId++;
        TEXTURES.add(id);
        return id;
    }

    public static synchronized void glBindTexture(int target, int texture) {
        bound = texture;
    }

    public static synchronized void glDeleteTextures(int texture) {
        TEXTURES.remove(texture);
        if (bound == texture) bound = 0;
    }

    public static void glTexParameteri(int target, int pname, int param) {
    }

    public static void glPixelStorei(int pname, int param) {
    }

    public static synchronized void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
                                                 int format, int type, ByteBuffer pixels) {
        if (TEXTURES.contains(bound)) UPLOADS.incrementAndGet();
    }

    public static synchronized void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height,
                                                    int format, int type, ByteBuffer pixels) {
        if (TEXTURES.contains(bound)) UPLOADS.incrementAndGet();
    }

    /** The bound texture for GL_TEXTURE_BINDING_2D; 0 for what this GL does not know (as for an unknown enum). */
    public static synchronized int glGetInteger(int pname) {
        return pname == GL_TEXTURE_BINDING_2D ? bound : 0;
    }

    public static void glGetIntegerv(int pname, int[] params) {
        params[0] = glGetInteger(pname);
    }
}
