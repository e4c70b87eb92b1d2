// Stand-in for Minecraft 1.21.1 net.minecraft.client.texture.Sprite (class_1058): a sprite's UV rectangle in its atlas.
package net.minecraft;

public class class_1058 {
    private final float minU;
    private final float maxU;
    private final float minV;
    private final float maxV;

    class_1058(float minU, float minV, float maxU, float maxV) {
        this.minU = minU;
        this.minV = minV;
        this.maxU = maxU;
        this.maxV = maxV;
    }

    /** getMinU */
    public float method_4594() {
        return minU;
    }

    /** getMaxU */
    public float method_4577() {
        return maxU;
    }

    /** getMinV */
    public float method_4593() {
        return minV;
    }

    /** getMaxV */
    public float method_4575() {
        return maxV;
    }
}
