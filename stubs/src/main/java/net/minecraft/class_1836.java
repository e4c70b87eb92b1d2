// Stand-in for Minecraft 1.21.1 net.minecraft.item.tooltip.TooltipType (class_1836): only the members the mod uses.
package net.minecraft;

@FunctionalInterface
public interface class_1836 {
    class_1836 field_41070 = () -> false;

    boolean method_8035();
}
