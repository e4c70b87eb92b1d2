// Stand-in for Minecraft 1.21.1 net.minecraft.entity.EntityAttachmentType (class_9064): only the members the mod uses.
package net.minecraft;

public enum class_9064 {
}
