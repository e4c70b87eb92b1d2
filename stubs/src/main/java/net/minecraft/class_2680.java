// Stand-in for Minecraft 1.21.1 net.minecraft.block.BlockState (class_2680): only the members the mod uses.
// A block plus one value for each of its properties; with() answers the sibling state of the same block.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class class_2680 {
    private final class_2248 owner;
    private final Map<class_2769<?>, Comparable<?>> entries;

    class_2680(class_2248 owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    public class_2248 method_26204() {
        return owner;
    }

    public boolean method_27852(class_2248 block) {
        return owner == block;
    }

    public boolean method_26215() {
        return owner.settings().isAir();
    }

    public boolean method_45474() {
        return owner.settings().isReplaceable();
    }

    public boolean method_51366() {
        // Minecraft derives solidity from the block's shape and settings; this stub uses only
        // collidable and not air.
        return owner.settings().isCollidable() && !method_26215();
    }

    public class_3610 method_26227() {
        // This stub always returns the empty fluid, whereas Minecraft gives the block's own fluid
        // state, such as water for a waterlogged block.
        return class_3610.EMPTY;
    }

    /** A player using (right-clicking) this block state: the block's onUse. */
    public class_1269 method_55780(class_1937 world, class_1657 player, class_3965 hit) {
        return owner.method_55766(this, world, hit.method_17777(), player, hit);
    }

    public class_2680 method_26186(class_2470 rotation) {
        return owner.method_9598(this, rotation);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Comparable<?> current = entries.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (current.equals(value)) {
            return this;
        }
        if (!property.method_11898().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        Map<class_2769<?>, Comparable<?>> wanted = new LinkedHashMap<>(entries);
        wanted.put(property, value);
        return owner.method_9595().lookup(wanted);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        String base = owner.toString();
        if (entries.isEmpty()) return base;
        return base + entries.entrySet().stream()
                .map(e -> e.getKey().method_11899() + "=" + ((class_2769) e.getKey()).method_11901((Comparable) e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
