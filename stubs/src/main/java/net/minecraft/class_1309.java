// Stand-in for Minecraft 1.21.1 net.minecraft.entity.LivingEntity (class_1309): equipment and hands.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /** LivingEntity.isInCreativeMode: only a player in creative mode is. */
    public boolean method_56992() {
        return false;
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    /** The armor slot of an armor item, else the main hand. */
    public class_1304 method_32326(class_1799 stack) {
        return stack.method_7909() instanceof class_1738 armor ? armor.method_7685() : class_1304.field_6173;
    }
}
