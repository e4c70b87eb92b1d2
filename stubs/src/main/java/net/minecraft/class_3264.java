// Stand-in for Minecraft 1.21.1 net.minecraft.resource.ResourceType (class_3264): only the members the mod uses.
package net.minecraft;

public enum class_3264 {
    field_14188
}
