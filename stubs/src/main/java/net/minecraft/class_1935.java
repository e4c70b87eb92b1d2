// Stand-in for Minecraft 1.21.1 net.minecraft.item.ItemConvertible (class_1935): what an item stack or an
// item-group entry is made from (an item, or a block through its block item).
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
