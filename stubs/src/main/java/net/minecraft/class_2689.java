// Stand-in for Minecraft 1.21.1 net.minecraft.state.StateManager (class_2689): only the members the mod uses.
// Holds every combination of the owner's property values as one state object each.
package net.minecraft;

import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

public class class_2689<O, S> {
    private final ImmutableList<S> states;
    private final Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new HashMap<>();

    private class_2689(O owner, Map<String, class_2769<?>> properties,
            BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
        List<Map<class_2769<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (class_2769<?> property : properties.values()) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> extended = new LinkedHashMap<>(partial);
                    extended.put(property, value);
                    next.add(extended);
                }
            }
            combinations = next;
        }
        ImmutableList.Builder<S> list = ImmutableList.builder();
        for (Map<class_2769<?>, Comparable<?>> values : combinations) {
            Map<class_2769<?>, Comparable<?>> frozen = Collections.unmodifiableMap(values);
            S state = factory.apply(owner, frozen);
            byValues.put(frozen, state);
            list.add(state);
        }
        this.states = list.build();
    }

    public ImmutableList<S> method_11662() {
        return states;
    }

    public S method_11664() {
        return states.get(0);
    }

    /** The state of this manager holding exactly these values (null when there is none). */
    S lookup(Map<class_2769<?>, Comparable<?>> values) {
        return byValues.get(values);
    }

    public static class class_2690<O, S> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new TreeMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... toAdd) {
            for (class_2769<?> property : toAdd) {
                String name = property.method_11899();
                if (!name.matches("[a-z0-9_]+")) {
                    throw new IllegalArgumentException(owner + " has invalidly named property: " + name);
                }
                // Minecraft also rejects a property whose value names do not match the same
                // pattern; this stub checks only the property name, the value count and
                // duplicates.
                if (property.method_11898().size() <= 1) {
                    throw new IllegalArgumentException(owner + " attempted use property " + name + " with <= 1 possible values");
                }
                if (properties.containsKey(name)) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + name);
                }
                properties.put(name, property);
            }
            return this;
        }

        public class_2689<O, S> method_11668(BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
            return new class_2689<>(owner, new LinkedHashMap<>(properties), factory);
        }
    }
}
