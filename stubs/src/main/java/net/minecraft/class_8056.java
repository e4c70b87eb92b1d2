// Stand-in for Minecraft 1.21.1 net.minecraft.item.trim.ArmorTrimPattern (class_8056): only the members the mod uses.
package net.minecraft;

public record class_8056() {
}
