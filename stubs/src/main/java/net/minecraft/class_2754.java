// Stand-in for Minecraft 1.21.1 net.minecraft.state.property.EnumProperty (class_2754): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    private final List<T> values;
    private final Map<String, T> byName = new LinkedHashMap<>();

    protected class_2754(String name, Class<T> type, Collection<T> values) {
        super(name, type);
        if (values.isEmpty()) {
            throw new IllegalArgumentException("Trying to make empty EnumProperty '" + name + "'");
        }
        this.values = List.copyOf(values);
        for (T value : values) {
            String key = value.method_15434();
            if (byName.containsKey(key)) {
                throw new IllegalArgumentException("Multiple values have the same name '" + key + "'");
            }
            byName.put(key, value);
        }
    }

    public static <T extends Enum<T> & class_3542> class_2754<T> method_11848(String name, Class<T> type, Predicate<T> filter) {
        List<T> values = new ArrayList<>();
        for (T constant : type.getEnumConstants()) {
            if (filter.test(constant)) values.add(constant);
        }
        return new class_2754<>(name, type, values);
    }

    @Override
    public Collection<T> method_11898() {
        return values;
    }

    @Override
    public String method_11901(T value) {
        return value.method_15434();
    }
}
