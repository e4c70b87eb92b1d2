// Stand-in for LWJGL 3.3.3 org.lwjgl.opengl.GL12 (before the LWJGL jar on the class path, with the GL11 stand-in):
// the constants the mod uses.
package org.lwjgl.opengl;

public class GL12 extends GL11 {
    public static final int GL_CLAMP_TO_EDGE = 0x812F;
    public static final int GL_UNSIGNED_INT_8_8_8_8_REV = 0x8367;

    protected GL12() {
    }
}
