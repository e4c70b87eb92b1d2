// Stand-in for Minecraft 1.21.1 net.minecraft.inventory.SimpleInventory (class_1277): only the members the mod uses.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_1277 implements class_1263 {
    private final List<class_1799> heldStacks;

    public class_1277(int size) {
        class_1799[] stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
        this.heldStacks = Arrays.asList(stacks);
    }

    @Override
    public int method_5439() {
        return heldStacks.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < heldStacks.size() ? heldStacks.get(slot) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // The stack goes in as given with no cap on its count; Minecraft's SimpleInventory also
        // caps the count to the slot's maximum before marking dirty.
        heldStacks.set(slot, stack);
        method_5431();
    }

    /** Puts a copy of the stack in: first onto equal stacks, then into an empty slot; answers what did not fit. */
    public class_1799 method_5491(class_1799 stack) {
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 rest = stack.method_7972();
        for (class_1799 held : heldStacks) {
            if (class_1799.method_31577(held, rest) && !held.method_7960()) {
                int room = held.method_7914() - held.method_7947();
                int moved = Math.min(rest.method_7947(), room);
                if (moved > 0) {
                    held.method_7933(moved);
                    rest.method_7934(moved);
                    method_5431();
                }
                if (rest.method_7960()) return class_1799.field_8037;
            }
        }
        for (int slot = 0; slot < heldStacks.size(); slot++) {
            if (heldStacks.get(slot).method_7960()) {
                method_5447(slot, rest.method_7972());
                return class_1799.field_8037;
            }
        }
        return rest;
    }
}
