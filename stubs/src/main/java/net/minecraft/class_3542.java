// Stand-in for Minecraft 1.21.1 net.minecraft.util.StringIdentifiable (class_3542): only the members the mod uses.
package net.minecraft;

public interface class_3542 {
    String method_15434();
}
