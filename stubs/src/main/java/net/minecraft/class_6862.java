// Stand-in for Minecraft 1.21.1 net.minecraft.registry.tag.TagKey (class_6862): only the members the mod uses.
package net.minecraft;

public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
}
