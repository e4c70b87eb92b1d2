// Stand-in for Minecraft 1.21.1 net.minecraft.command.CommandRegistryAccess (class_7157): handed to command
// registration; the mod's commands do not read it.
package net.minecraft;

public interface class_7157 {
}
