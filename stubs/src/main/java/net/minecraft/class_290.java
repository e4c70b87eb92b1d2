// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.VertexFormats (class_290): the vertex formats used, by size.
package net.minecraft;

public class class_290 {
    /** POSITION_TEXTURE: position (12) + texture (8). */
    public static final class_293 field_1585 = new class_293(20);
    /** POSITION_COLOR_TEXTURE_LIGHT_NORMAL: position (12) + color (4) + texture (8) + light (4) + normal (4). */
    public static final class_293 field_1590 = new class_293(32);
    /** POSITION_COLOR_TEXTURE_OVERLAY_LIGHT_NORMAL: as above plus overlay (4); the entity layers use it. */
    static final class_293 field_1580 = new class_293(36);
}
