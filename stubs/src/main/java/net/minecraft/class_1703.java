// Stand-in for Minecraft 1.21.1 net.minecraft.screen.ScreenHandler (class_1703): the server side of a container
// screen (its type, sync id and slots).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    private final class_3917<?> type;
    public final int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /**
     * Unlike Minecraft, this does not set the slot's id or track its stack.
     */
    protected class_1735 method_7621(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    /** Shift-click: moves the stack of a slot elsewhere; answers what was moved, or the empty stack. */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);
}
