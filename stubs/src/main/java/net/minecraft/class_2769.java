// Stand-in for Minecraft 1.21.1 net.minecraft.state.property.Property (class_2769): only the members the mod uses.
package net.minecraft;

import java.util.Collection;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String method_11899() {
        return name;
    }

    /** The allowed values, in order; the first is the value of a block's default state. */
    public abstract Collection<T> method_11898();

    public abstract String method_11901(T value);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + type + ", values=" + method_11898() + "}";
    }
}
