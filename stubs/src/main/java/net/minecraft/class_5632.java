// Stand-in for Minecraft 1.21.1 net.minecraft.item.tooltip.TooltipData (class_5632): extra tooltip data an item
// may offer (none of the items here do).
package net.minecraft;

public interface class_5632 {
}
