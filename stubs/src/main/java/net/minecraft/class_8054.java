// Stand-in for Minecraft 1.21.1 net.minecraft.item.trim.ArmorTrimMaterial (class_8054): only the members the mod uses.
package net.minecraft;

public record class_8054() {
}
