// Stand-in for Minecraft 1.21.1 net.minecraft.component.type.CustomModelDataComponent (class_9280): only the members the mod uses.
package net.minecraft;

public record class_9280(int comp_2382) {
}
