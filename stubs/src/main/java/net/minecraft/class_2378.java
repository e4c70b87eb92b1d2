// Stand-in for Minecraft 1.21.1 net.minecraft.registry.Registry (class_2378): only the members the mod uses.
package net.minecraft;

import java.util.Optional;

public interface class_2378<T> extends Iterable<T> {
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.method_10272(class_5321.method_29179(registry.method_30517(), id), entry);
        return entry;
    }

    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T entry) {
        return registry.method_10272(class_5321.method_29179(registry.method_30517(), id), entry);
    }

    class_5321<? extends class_2378<T>> method_30517();

    /** Adds an entry; a key or value already present throws, as in Minecraft. */
    class_6880.class_6883<T> method_10272(class_5321<T> key, T value);

    T method_10223(class_2960 id);

    Optional<T> method_17966(class_2960 id);

    class_2960 method_10221(T value);

    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);
}
