/*
 * Double-buffers decoded RGBA frames into two OpenGL textures that take turns, so each upload
 * writes the texture not currently returned by getTextureId. upload picks the other slot, creates
 * it on first use, and sets unpack state. It allocates storage on that slot's first write and
 * overwrites in place after that, then makes the slot current. delete frees both and returns the
 * object to its empty state, so later uploads start over.
 */
package net.velriro.client.cinematics.player;

import java.nio.ByteBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

@Environment(EnvType.CLIENT)
public final class VideoTexture {
    /**
     * Texture names per slot; 0 means not yet created.
     */
    private final int[] textures = new int[2];
    /**
     * Whether a slot has had glTexImage2D called, which decides between allocating and
     * overwriting.
     */
    private final boolean[] storageAllocated = new boolean[2];
    /**
     * Slot last written; -1 means nothing uploaded yet.
     */
    private int currentIndex = -1;

    public void upload(ByteBuffer rgba, int width, int height) {
        // Alternates slots: from -1 it gives 0, then 1, then 0 again, since (x + 1) & 1 keeps only
        // the low bit.
        int next = (currentIndex + 1) & 1;
        if (this.textures[next] == 0) {
            this.textures[next] = createTexture();
        }

        GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.textures[next]);
        // Alignment 1 and zeroed row length and skips make GL read the buffer as tightly packed
        // rows of exactly width pixels, whatever state other code left.
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);

        // Later uploads to a slot reuse the storage made by its first upload and write a width by
        // height rectangle from the origin.
        if (!this.storageAllocated[next]) {
            GL11.glTexImage2D(
                GL11.GL_TEXTURE_2D,
                0,
                GL11.GL_RGBA,
                width,
                height,
                0,
                GL11.GL_RGBA,
                GL12.GL_UNSIGNED_INT_8_8_8_8_REV,
                rgba
            );
            this.storageAllocated[next] = true;
        } else {
            GL11.glTexSubImage2D(
                GL11.GL_TEXTURE_2D,
                0,
                0,
                0,
                width,
                height,
                GL11.GL_RGBA,
                GL12.GL_UNSIGNED_INT_8_8_8_8_REV,
                rgba
            );
        }
        // Advanced only after the write, so getTextureId never reports a slot mid-upload.
        currentIndex = next;
    }

    public int getTextureId() {
        // Returns 0 before the first upload or after delete.
        return currentIndex < 0 ? 0 : textures[currentIndex];
    }

    public void delete() {
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != 0) {
                GL11.glDeleteTextures(textures[i]);
                textures[i] = 0;
                // Reset so a slot recreated later gets fresh storage from glTexImage2D.
                storageAllocated[i] = false;
            }
        }
        currentIndex = -1;
    }

    /**
     * Linear minification is set because the GL default minifying filter uses mipmaps, which these
     * textures never get. The texture is unbound afterwards, and upload binds it again.
     */
    private static int createTexture() {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return id;
    }
}
