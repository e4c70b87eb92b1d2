// Stand-in for Minecraft 1.21.1 net.minecraft.entity.player.PlayerInventory (class_1661): only the members the mod uses.
// Slots 0-35 are main (0-8 the hotbar), 36-39 armor (feet, legs, chest, head), 40 the offhand.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_1661 implements class_1263 {
    public final List<class_1799> field_7547 = emptyList(36);
    public final List<class_1799> field_7548 = emptyList(4);
    public final List<class_1799> field_7544 = emptyList(1);
    public final class_1657 field_7546;
    public int field_7545;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    private static List<class_1799> emptyList(int size) {
        class_1799[] stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
        return Arrays.asList(stacks);
    }

    @Override
    public int method_5439() {
        return field_7547.size() + field_7548.size() + field_7544.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < 0) return class_1799.field_8037;
        if (slot < 36) return field_7547.get(slot);
        if (slot < 40) return field_7548.get(slot - 36);
        if (slot == 40) return field_7544.get(0);
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot >= 0 && slot < 36) field_7547.set(slot, stack);
        else if (slot >= 36 && slot < 40) field_7548.set(slot - 36, stack);
        else if (slot == 40) field_7544.set(0, stack);
    }

    /** Moves as much of the stack as fits into the inventory (the stack shrinks); true when some went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before;
        do {
            before = stack.method_7947();
            stack.method_7939(addStack(stack));
        } while (!stack.method_7960() && stack.method_7947() < before);
        if (stack.method_7947() == before && field_7546 != null && field_7546.method_56992()) {
            stack.method_7939(0);
            return true;
        }
        return stack.method_7947() < before;
    }

    /** Inserts the stack; what does not fit is dropped at the player's feet. */
    public void method_7398(class_1799 stack) {
        while (!stack.method_7960()) {
            int before = stack.method_7947();
            method_7394(stack);
            if (stack.method_7947() >= before) break;
        }
        // The leftover is dropped as a copy and the passed stack is emptied; vanilla drops the
        // passed stack itself, so it is not emptied there, and vanilla also sends a slot update to
        // a server player, which this stub never does.
        if (!stack.method_7960() && field_7546 != null) {
            field_7546.method_7328(stack.method_7972(), false);
            stack.method_7939(0);
        }
    }

    private int addStack(class_1799 stack) {
        int slot = occupiedSlotWithRoomFor(stack);
        if (slot == -1) slot = emptySlot();
        return slot == -1 ? stack.method_7947() : addStack(slot, stack);
    }

    private int addStack(int slot, class_1799 stack) {
        int count = stack.method_7947();
        class_1799 existing = method_5438(slot);
        if (existing.method_7960()) {
            existing = stack.method_46651(0);
            if (existing == class_1799.field_8037) return count;
            method_5447(slot, existing);
        }
        int room = existing.method_7914() - existing.method_7947();
        int moved = Math.min(count, room);
        if (moved <= 0) return count;
        existing.method_7933(moved);
        return count - moved;
    }

    private boolean canStackAddMore(class_1799 existing, class_1799 stack) {
        return !existing.method_7960() && class_1799.method_31577(existing, stack)
                && existing.method_7914() > 1 && existing.method_7947() < existing.method_7914();
    }

    private int occupiedSlotWithRoomFor(class_1799 stack) {
        if (canStackAddMore(method_5438(field_7545), stack)) return field_7545;
        if (canStackAddMore(method_5438(40), stack)) return 40;
        for (int i = 0; i < field_7547.size(); i++) {
            if (canStackAddMore(field_7547.get(i), stack)) return i;
        }
        return -1;
    }

    private int emptySlot() {
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) return i;
        }
        return -1;
    }
}
