// Stand-in for Minecraft 1.21.1 net.minecraft.component.type.MapIdComponent (class_9209): only the members the mod uses.
package net.minecraft;

public record class_9209(int comp_2315) {
}
