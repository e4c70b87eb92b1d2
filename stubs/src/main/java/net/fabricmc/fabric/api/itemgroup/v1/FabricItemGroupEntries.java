// Stand-in for Fabric API net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries: the entries of an item
// group as the modify-entries event sees them (added in order).
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1761;
import net.minecraft.class_1799;

public class FabricItemGroupEntries implements class_1761.class_7704 {
    private final List<class_1799> stacks = new ArrayList<>();

    public FabricItemGroupEntries() {
    }

    @Override
    public void method_45420(class_1799 stack) {
        if (stack.method_7960()) {
            throw new IllegalArgumentException("Cannot add an empty stack to an item group");
        }
        stacks.add(stack);
    }

    public List<class_1799> getDisplayStacks() {
        return stacks;
    }
}
