// Stand-in for Minecraft 1.21.1 net.minecraft.block.ShapeContext (class_3726): only the members the mod uses.
package net.minecraft;

public interface class_3726 {
    /** The context of a shape query made for no entity in particular. */
    static class_3726 method_16194() {
        return Absent.INSTANCE;
    }

    final class Absent implements class_3726 {
        private static final Absent INSTANCE = new Absent();

        private Absent() {
        }
    }
}
