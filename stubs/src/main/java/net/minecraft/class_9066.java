// Stand-in for Minecraft 1.21.1 net.minecraft.entity.EntityAttachments (class_9066): only the members the mod uses.
// The attachment points of an entity, per type, relative to its feet.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_9066 {
    private final Map<class_9064, List<class_243>> points;

    class_9066(Map<class_9064, List<class_243>> points) {
        this.points = points;
    }

    /** The index-th point of the type turned by the yaw (degrees), or null when there is none. */
    public class_243 method_55675(class_9064 type, int index, float yaw) {
        List<class_243> list = points.get(type);
        if (list == null || index < 0 || index >= list.size()) return null;
        class_243 point = list.get(index);
        double angle = -yaw * (Math.PI / 180.0);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new class_243(point.field_1352 * cos + point.field_1350 * sin, point.field_1351,
                point.field_1350 * cos - point.field_1352 * sin);
    }
}
