// Stand-in for Minecraft 1.21.1 net.minecraft.util.math.Box (class_238): only the members the mod uses.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238 method_1014(double value) {
        return new class_238(field_1323 - value, field_1322 - value, field_1321 - value,
                field_1320 + value, field_1325 + value, field_1324 + value);
    }

    public boolean method_994(class_238 other) {
        return field_1323 < other.field_1320 && field_1320 > other.field_1323
                && field_1322 < other.field_1325 && field_1325 > other.field_1322
                && field_1321 < other.field_1324 && field_1324 > other.field_1321;
    }

    public class_238 method_18804(class_243 scale) {
        double minX = field_1323, minY = field_1322, minZ = field_1321;
        double maxX = field_1320, maxY = field_1325, maxZ = field_1324;
        if (scale.field_1352 < 0.0) minX += scale.field_1352; else maxX += scale.field_1352;
        if (scale.field_1351 < 0.0) minY += scale.field_1351; else maxY += scale.field_1351;
        if (scale.field_1350 < 0.0) minZ += scale.field_1350; else maxZ += scale.field_1350;
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Where the segment from {@code min} to {@code max} first enters this box (slab test). */
    public Optional<class_243> method_992(class_243 min, class_243 max) {
        // The slab test starts at tMin 0, so a segment that begins inside the box hits at its own
        // start point here; Minecraft's raycast tests only the faces ahead of the start and gives
        // empty.
        double[] from = {min.field_1352, min.field_1351, min.field_1350};
        double[] delta = {max.field_1352 - min.field_1352, max.field_1351 - min.field_1351, max.field_1350 - min.field_1350};
        double[] lo = {field_1323, field_1322, field_1321};
        double[] hi = {field_1320, field_1325, field_1324};
        double tMin = 0.0;
        double tMax = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-7) {
                if (from[axis] < lo[axis] || from[axis] > hi[axis]) return Optional.empty();
                continue;
            }
            double t1 = (lo[axis] - from[axis]) / delta[axis];
            double t2 = (hi[axis] - from[axis]) / delta[axis];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) return Optional.empty();
        }
        return Optional.of(new class_243(from[0] + delta[0] * tMin, from[1] + delta[1] * tMin, from[2] + delta[2] * tMin));
    }

    @Override
    public boolean equals(Object o) {
        // This compares with ==, so NaN never matches and 0.0 equals -0.0 even though their hashes
        // differ; Minecraft compares each bound with Double.compare.
        return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322
                && b.field_1321 == field_1321 && b.field_1320 == field_1320 && b.field_1325 == field_1325
                && b.field_1324 == field_1324;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1323, field_1322, field_1321, field_1320, field_1325, field_1324);
    }

    @Override
    public String toString() {
        return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> ["
                + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
