// Stand-in for Minecraft 1.21.1 net.minecraft.component.type.ItemEnchantmentsComponent (class_9304): only the
// members the mod uses.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9304 {
    static final class_9304 EMPTY = new class_9304(Map.of());

    private final Map<class_6880<class_1887>, Integer> levels;

    class_9304(Map<class_6880<class_1887>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public boolean method_57543() {
        return levels.isEmpty();
    }

    Map<class_6880<class_1887>, Integer> levels() {
        return levels;
    }

    /** A copy with the enchantment at the given level (at most 255; 0 or less removes it). */
    class_9304 with(class_6880<class_1887> enchantment, int level) {
        Map<class_6880<class_1887>, Integer> copy = new LinkedHashMap<>(levels);
        if (level <= 0) copy.remove(enchantment); else copy.put(enchantment, Math.min(level, 255));
        return new class_9304(copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 other && other.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
