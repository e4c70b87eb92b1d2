// Stand-in for Minecraft 1.21.1 net.minecraft.client.util.SkinTextures (class_8685): only the members the mod uses.
package net.minecraft;

public record class_8685(class_2960 comp_1626) {
}
