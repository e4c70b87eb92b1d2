// Stand-in for Minecraft 1.21.1 net.minecraft.fluid.FluidState (class_3610): only the members the mod uses.
// No registered block holds a fluid, so every block state has the empty fluid state.
package net.minecraft;

public final class class_3610 {
    static final class_3610 EMPTY = new class_3610();

    private class_3610() {
    }

    public boolean method_15769() {
        return this == EMPTY;
    }
}
