// Stand-in for Minecraft 1.21.1 net.minecraft.entity.projectile.ProjectileUtil (class_1675): only the members the mod uses.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    /** The entity in the box, other than the given one, whose (slightly grown) box the segment min->max hits first. */
    public static class_3966 method_18077(class_1937 world, class_1297 entity, class_243 min, class_243 max, class_238 box,
            Predicate<class_1297> predicate) {
        double best = Double.MAX_VALUE;
        class_1297 hit = null;
        for (class_1297 other : world.method_18467(class_1297.class, box)) {
            if (other == entity || !predicate.test(other)) continue;
            Optional<class_243> point = other.method_5829().method_1014(0.3).method_992(min, max);
            if (point.isPresent()) {
                double distance = min.method_1025(point.get());
                if (distance < best) {
                    best = distance;
                    hit = other;
                }
            }
        }
        return hit == null ? null : new class_3966(hit);
    }
}
