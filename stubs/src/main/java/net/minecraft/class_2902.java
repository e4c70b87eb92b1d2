// Stand-in for Minecraft 1.21.1 net.minecraft.world.Heightmap (class_2902).
package net.minecraft;

public class class_2902 {
    /**
     * Declares only one of Minecraft's heightmap types.
     */
    public enum class_2903 {
        field_13203
    }
}
