// Stand-in for Minecraft 1.21.1 net.minecraft.world.WorldView (class_4538).
package net.minecraft;

public interface class_4538 extends class_1922 {
    boolean method_8393(int chunkX, int chunkZ);

    boolean method_8608();

    class_5455 method_30349();
}
