// Stand-in for Minecraft 1.21.1 net.minecraft.resource.ResourceReload (class_4011): only the members the mod uses.
package net.minecraft;

public interface class_4011 {
    float method_18229();

    boolean method_18787();

    void method_18849();
}
