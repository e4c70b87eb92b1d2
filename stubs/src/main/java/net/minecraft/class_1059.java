// Stand-in for Minecraft 1.21.1 net.minecraft.client.texture.SpriteAtlasTexture (class_1059): no textures are stitched,
// so every lookup gives the atlas's only sprite (the missing sprite), which covers the whole atlas.
package net.minecraft;

public class class_1059 {
    private final class_1058 missing = new class_1058(0.0F, 0.0F, 1.0F, 1.0F);

    class_1059() {
    }

    /** getSprite */
    public class_1058 method_4608(class_2960 spriteId) {
        return missing;
    }
}
