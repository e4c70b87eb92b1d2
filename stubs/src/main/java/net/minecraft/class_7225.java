// Stand-in for Minecraft 1.21.1 net.minecraft.registry.RegistryWrapper (class_7225): only the members the mod uses.
package net.minecraft;

public interface class_7225<T> {
    /** RegistryWrapper.WrapperLookup: what serialization reads registries through (see class_5455). */
    public interface class_7874 {
    }
}
