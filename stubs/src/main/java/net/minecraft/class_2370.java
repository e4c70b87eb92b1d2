// Stand-in for Minecraft 1.21.1 net.minecraft.registry.SimpleRegistry (class_2370): the in-memory registry behind
// class_2378 (ids and keys to entries, entries to ids, insertion order), with an optional default entry id
// (as DefaultedRegistry: ITEM and BLOCK fall back to minecraft:air).
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Runnable bootstrap;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private volatile boolean bootstrapped;

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this(key, null, null);
    }

    /**
     * @param defaultId the entry a lookup of an unknown id answers (null: none)
     * @param bootstrap run once before the first lookup, so the vanilla entries are in
     */
    class_2370(class_5321<? extends class_2378<T>> key, class_2960 defaultId, Runnable bootstrap) {
        this.key = key;
        this.defaultId = defaultId;
        this.bootstrap = bootstrap;
        this.bootstrapped = bootstrap == null;
    }

    private void ensureBootstrapped() {
        // Vanilla entries go in lazily at the first lookup, id query or iteration here.
        // Registering does not trigger this, so entries registered earlier iterate ahead of them.
        // Minecraft fills its registries during bootstrap, before use.
        if (!bootstrapped) {
            bootstrapped = true;
            bootstrap.run();
        }
    }

    @Override
    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    @Override
    public synchronized class_6880.class_6883<T> method_10272(class_5321<T> entryKey, T value) {
        // This stub accepts registration at any time; Minecraft's registry throws once it has been
        // frozen.
        if (value == null) throw new NullPointerException("Registering null value for " + entryKey);
        class_2960 id = entryKey.method_29177();
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        }
        class_6880.class_6883<T> reference = new class_6880.class_6883<>(entryKey, value);
        byId.put(id, reference);
        byValue.put(value, reference);
        return reference;
    }

    @Override
    public synchronized T method_10223(class_2960 id) {
        ensureBootstrapped();
        class_6880.class_6883<T> reference = id == null ? null : byId.get(id);
        if (reference == null && defaultId != null) reference = byId.get(defaultId);
        return reference == null ? null : reference.comp_349();
    }

    @Override
    public synchronized Optional<T> method_17966(class_2960 id) {
        ensureBootstrapped();
        class_6880.class_6883<T> reference = id == null ? null : byId.get(id);
        return reference == null ? Optional.empty() : Optional.of(reference.comp_349());
    }

    @Override
    public synchronized class_2960 method_10221(T value) {
        ensureBootstrapped();
        class_6880.class_6883<T> reference = value == null ? null : byValue.get(value);
        return reference != null ? reference.method_40237().method_29177() : defaultId;
    }

    @Override
    public synchronized Optional<class_6880.class_6883<T>> method_40264(class_5321<T> entryKey) {
        ensureBootstrapped();
        if (entryKey == null || !entryKey.method_41185().equals(key.method_29177())) return Optional.empty();
        return Optional.ofNullable(byId.get(entryKey.method_29177()));
    }

    @Override
    public synchronized Iterator<T> iterator() {
        ensureBootstrapped();
        java.util.List<T> values = new java.util.ArrayList<>(byId.size());
        for (class_6880.class_6883<T> reference : byId.values()) values.add(reference.comp_349());
        return Collections.unmodifiableList(values).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + "]";
    }
}
