// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.GameRenderer (class_757): its map renderer and the
// shader programs (named only; nothing is compiled or drawn).
package net.minecraft;

public class class_757 {
    private static final class_5944 POSITION_TEX_PROGRAM = new class_5944("position_tex");
    private final class_330 mapRenderer = new class_330();

    class_757() {
    }

    /** getPositionTexProgram */
    public static class_5944 method_34542() {
        return POSITION_TEX_PROGRAM;
    }

    /** getMapRenderer */
    public class_330 method_3194() {
        return mapRenderer;
    }
}
