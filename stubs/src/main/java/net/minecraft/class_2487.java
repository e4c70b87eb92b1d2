// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtCompound (class_2487): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class class_2487 implements class_2520 {
    private static final Pattern SIMPLE_NAME = Pattern.compile("[A-Za-z0-9._+-]+");

    private final Map<String, class_2520> entries;

    public class_2487() {
        this(new HashMap<>());
    }

    private class_2487(Map<String, class_2520> entries) {
        this.entries = entries;
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    public Set<String> method_10541() {
        // The key set is read-only here, so removing through it throws
        // UnsupportedOperationException; Minecraft returns the live key set, and removals there
        // drop the entries.
        return Collections.unmodifiableSet(entries.keySet());
    }

    public class_2520 method_10566(String key, class_2520 element) {
        if (element == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return entries.put(key, element);
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    public byte method_10540(String key) {
        class_2520 element = entries.get(key);
        return element == null ? 0 : element.method_10711();
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** Whether the key holds an element of the given type (99: any number). */
    public boolean method_10573(String key, int type) {
        int actual = method_10540(key);
        if (actual == type) return true;
        return type == 99 && actual >= 1 && actual <= 6;
    }

    public void method_10569(String key, int value) {
        entries.put(key, class_2497.method_23247(value));
    }

    public void method_10544(String key, long value) {
        entries.put(key, class_2503.method_23251(value));
    }

    public void method_10582(String key, String value) {
        entries.put(key, class_2519.method_23256(value));
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, class_2481.method_23234(value));
    }

    public void method_10539(String key, int[] value) {
        entries.put(key, new class_2495(value));
    }

    public void method_25927(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        method_10539(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof class_2495 array && array.method_10588().length == 4;
    }

    public UUID method_25926(String key) {
        // A key holding something other than an int array throws ClassCastException here, and an
        // array of the wrong length is read without a length check; Minecraft throws
        // IllegalArgumentException in both cases.
        int[] a = ((class_2495) entries.get(key)).method_10588();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public byte method_10571(String key) {
        return entries.get(key) instanceof class_2514 number ? number.method_10698() : 0;
    }

    public int method_10550(String key) {
        return entries.get(key) instanceof class_2514 number ? number.method_10701() : 0;
    }

    public long method_10537(String key) {
        return entries.get(key) instanceof class_2514 number ? number.method_10699() : 0L;
    }

    public boolean method_10577(String key) {
        return method_10571(key) != 0;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 string ? string.method_10714() : "";
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2487 method_10553() {
        Map<String, class_2520> copy = new HashMap<>();
        entries.forEach((key, value) -> copy.put(key, value.method_10707()));
        return new class_2487(copy);
    }

    /** copyFrom: puts the other's entries in, merging compounds held under the same key. */
    public class_2487 method_10543(class_2487 other) {
        other.entries.forEach((key, value) -> {
            if (value instanceof class_2487 compound && entries.get(key) instanceof class_2487 own) own.method_10543(compound);
            else entries.put(key, value.method_10707());
        });
        return this;
    }

    @Override
    public class_2520 method_10707() {
        return method_10553();
    }

    @Override
    public String toString() {
        List<String> keys = new ArrayList<>(entries.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder("{");
        for (String key : keys) {
            if (builder.length() != 1) builder.append(',');
            builder.append(SIMPLE_NAME.matcher(key).matches() ? key : class_2519.method_10706(key))
                    .append(':').append(entries.get(key));
        }
        return builder.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && other.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
