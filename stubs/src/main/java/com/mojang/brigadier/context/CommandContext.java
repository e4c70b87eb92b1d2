// Stand-in for Mojang brigadier com.mojang.brigadier.context.CommandContext: the source and the parsed arguments
// of one command run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (clazz.isInstance(value)) return clazz.cast(value);
        // For int, Integer, boolean and Boolean the value is returned unchecked; brigadier throws
        // on a mismatched type instead.
        if (clazz == int.class || clazz == Integer.class || clazz == boolean.class || clazz == Boolean.class) {
            @SuppressWarnings("unchecked") V boxed = (V) value;
            return boxed;
        }
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                + ", not " + clazz);
    }
}
