// Stand-in for Minecraft 1.21.1 net.minecraft.item.ItemPlacementContext (class_1750): only the members the mod uses.
package net.minecraft;

public class class_1750 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    private final class_2350 side;
    private final class_2338 placementPos;
    private final boolean canReplaceExisting;

    public class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.world = world;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        class_2338 clicked = hit.method_17777();
        // Vanilla reads the side stored in the hit result; this stub works it out from the hit
        // point instead.
        this.side = sideOf(hit);
        // Plain replaceability is asked here; vanilla asks canReplace with this context, which can
        // also depend on the held item.
        this.canReplaceExisting = world.method_8320(clicked).method_45474();
        this.placementPos = canReplaceExisting ? clicked : clicked.method_10093(side);
    }

    public class_1937 method_8045() {
        return world;
    }

    public class_1657 method_8036() {
        return player;
    }

    public class_1799 method_8041() {
        return stack;
    }

    public class_2338 method_8037() {
        return placementPos;
    }

    public class_2350 method_8038() {
        return side;
    }

    /** The face of the clicked block nearest to the hit point (the top one when the point is central). */
    private static class_2350 sideOf(class_3965 hit) {
        class_243 pos = hit.pos;
        class_2338 block = hit.method_17777();
        double fx = pos.field_1352 - block.method_10263();
        double fy = pos.field_1351 - block.method_10264();
        double fz = pos.field_1350 - block.method_10260();
        class_2350 best = class_2350.field_11036;
        double bestDistance = Math.abs(1.0 - fy);
        double[] distances = {Math.abs(fy), Math.abs(fz), Math.abs(1.0 - fz), Math.abs(fx), Math.abs(1.0 - fx)};
        class_2350[] faces = {class_2350.field_11033, class_2350.field_11043, class_2350.field_11035,
                class_2350.field_11039, class_2350.field_11034};
        for (int i = 0; i < faces.length; i++) {
            if (distances[i] < bestDistance) {
                bestDistance = distances[i];
                best = faces[i];
            }
        }
        return best;
    }

    public boolean method_7716() {
        return canReplaceExisting || world.method_8320(placementPos).method_45474();
    }

    public class_2350 method_8042() {
        return player == null ? class_2350.field_11043 : class_2350.method_10150(player.method_36454());
    }
}
