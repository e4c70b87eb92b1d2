// Stand-in for Minecraft 1.21.1 net.minecraft.util.shape.VoxelShapes (class_259): only the members the mod uses.
package net.minecraft;

import java.util.List;

public final class class_259 {
    private static final class_265 EMPTY = new class_265(List.of()) { };
    private static final class_265 FULL_CUBE = new class_265(List.of(new class_238(0.0, 0.0, 0.0, 1.0, 1.0, 1.0))) { };

    private class_259() {
    }

    public static class_265 method_1073() {
        return EMPTY;
    }

    public static class_265 method_1077() {
        return FULL_CUBE;
    }

    public static class_265 method_1081(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        }
        // Only exact equality gives the empty shape here, while Minecraft's VoxelShapes also
        // treats any side thinner than 1.0E-7 as empty.
        if (minX == maxX || minY == maxY || minZ == maxZ) {
            return EMPTY;
        }
        return new class_265(List.of(new class_238(minX, minY, minZ, maxX, maxY, maxZ))) { };
    }
}
