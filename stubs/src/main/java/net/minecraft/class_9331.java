// Stand-in for Minecraft 1.21.1 net.minecraft.component.ComponentType (class_9331): a data component type,
// with how its value is written to and read from NBT (the "components" of a saved item stack).
package net.minecraft;

import java.util.function.BiFunction;

public final class class_9331<T> {
    private final class_2960 id;
    private final BiFunction<T, class_7225.class_7874, class_2520> encoder;
    private final BiFunction<class_2520, class_7225.class_7874, T> decoder;

    class_9331(class_2960 id, BiFunction<T, class_7225.class_7874, class_2520> encoder,
            BiFunction<class_2520, class_7225.class_7874, T> decoder) {
        this.id = id;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    class_2960 id() {
        return id;
    }

    @SuppressWarnings("unchecked")
    class_2520 encode(Object value, class_7225.class_7874 registries) {
        return encoder.apply((T) value, registries);
    }

    /** Reads a value; malformed data throws IllegalArgumentException. */
    T decode(class_2520 nbt, class_7225.class_7874 registries) {
        return decoder.apply(nbt, registries);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
