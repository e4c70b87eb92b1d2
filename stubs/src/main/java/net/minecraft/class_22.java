// Stand-in for Minecraft 1.21.1 net.minecraft.item.map.MapState (class_22): only the members the mod uses.
// A map's 128x128 color indices and its scale.
package net.minecraft;

public class class_22 {
    public final byte field_119;

    public class_22(byte scale) {
        this.field_119 = scale;
    }
}
