// Stand-in for Minecraft 1.21.1 net.minecraft.util.math.random.Random (class_5819): only the members the mod uses.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return seed -> random.setSeed(seed);
    }

    void method_43052(long seed);
}
