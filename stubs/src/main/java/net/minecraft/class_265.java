// Stand-in for Minecraft 1.21.1 net.minecraft.util.shape.VoxelShape (class_265): only the members the mod uses.
// Kept as the union of its boxes.
package net.minecraft;

import java.util.List;

public abstract class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
