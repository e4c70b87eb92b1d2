// Stand-in for Minecraft 1.21.1 net.minecraft.screen.slot.Slot (class_1735): a slot of a screen handler over
// one index of an inventory.
package net.minecraft;

public class class_1735 {
    private final int index;
    public final class_1263 field_7871;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public void method_7668() {
        field_7871.method_5431();
    }

    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }
}
