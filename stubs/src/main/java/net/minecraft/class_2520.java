// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtElement (class_2520): only the members the mod uses.
// toString() gives the element as SNBT, as in Minecraft.
package net.minecraft;

public interface class_2520 {
    byte method_10711();

    class_2520 method_10707();

    default String method_10714() {
        return toString();
    }
}
