// Stand-in for Minecraft 1.21.1 net.minecraft.item.ItemStack (class_1799): only the members the mod uses.
// An item, a count and the data components set on the stack.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((Void) null);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    private class_1799(Void empty) {
        this.item = null;
        this.count = 0;
    }

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        if (this == field_8037) return;
        this.count = count;
    }

    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    public void method_7934(int amount) {
        method_7933(-amount);
    }

    /** Uses up items unless the entity is a player in creative mode. */
    public void method_57008(int amount, class_1309 entity) {
        if (entity == null || !entity.method_56992()) {
            method_7934(amount);
        }
    }

    /**
     * Taken from the item alone; vanilla reads the stack's max stack size component, so a value
     * set on one stack changes it there but not here.
     */
    public int method_7914() {
        return method_7909().method_7882();
    }

    /**
     * Vanilla also requires a damage component and no unbreakable component on the stack; this
     * stub looks only at the item's max damage.
     */
    public boolean method_7963() {
        return method_7936() > 0;
    }

    /**
     * Like the max count, read from the item and not, as in vanilla, from a max damage component
     * on the stack.
     */
    public int method_7936() {
        return method_7909().method_7841();
    }

    public int method_7919() {
        int damage = method_57825(class_9334.field_49629, 0);
        return Math.max(0, Math.min(damage, method_7936()));
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    public void method_57366(class_9326 changes) {
        if (this == field_8037) return;
        for (Map.Entry<class_9331<?>, Optional<?>> change : changes.changes().entrySet()) {
            if (change.getValue().isPresent()) {
                components.put(change.getKey(), change.getValue().get());
            } else {
                components.remove(change.getKey());
            }
        }
    }

    public void method_7978(class_6880<class_1887> enchantment, int level) {
        method_57379(class_9334.field_49633, method_58657().with(enchantment, level));
    }

    public class_9304 method_58657() {
        return method_57825(class_9334.field_49633, class_9304.EMPTY);
    }

    /**
     * Without a custom name, vanilla asks the item for a name given this stack; this stub takes
     * the item's plain name.
     */
    public class_2561 method_7964() {
        class_2561 customName = method_57824(class_9334.field_49631);
        return customName != null ? customName : method_7909().method_7848();
    }

    /**
     * Always empty here; vanilla returns the item's tooltip data for the stack.
     */
    public Optional<class_5632> method_32347() {
        return Optional.empty();
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (!a.method_31574(b.method_7909())) return false;
        if (a.method_7960() && b.method_7960()) return true;
        return a.components.equals(b.components);
    }

    /** Writes the stack as {id, count, components} into the prefix compound. */
    public class_2520 method_57376(class_7225.class_7874 registries, class_2520 prefix) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 nbt = prefix instanceof class_2487 compound ? compound : new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        if (!components.isEmpty()) {
            class_2487 encoded = new class_2487();
            for (Map.Entry<class_9331<?>, Object> entry : components.entrySet()) {
                encoded.method_10566(entry.getKey().id().toString(), entry.getKey().encode(entry.getValue(), registries));
            }
            nbt.method_10566("components", encoded);
        }
        return nbt;
    }

    public class_2520 method_57375(class_7225.class_7874 registries) {
        return method_7960() ? new class_2487() : method_57376(registries, new class_2487());
    }

    /** Reads a stack written by method_57376; unknown items or bad data give the empty stack. */
    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
        if (nbt.method_10558("id").isEmpty()) return field_8037;
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        Optional<class_1792> item = id == null ? Optional.empty() : class_7923.field_41178.method_17966(id);
        if (item.isEmpty() || item.get() == class_1802.field_8162) return field_8037;
        int count = nbt.method_10573("count", 99) ? nbt.method_10550("count") : 1;
        if (count <= 0) return field_8037;
        class_1799 stack = new class_1799(item.get(), count);
        try {
            class_2487 encoded = nbt.method_10562("components");
            for (String key : encoded.method_10541()) {
                boolean removed = key.startsWith("!");
                class_2960 typeId = class_2960.method_12829(removed ? key.substring(1) : key);
                class_9331<?> type = typeId == null ? null : class_9334.byId(typeId);
                if (type == null) throw new IllegalArgumentException("No component with type: " + key);
                if (removed) {
                    stack.components.remove(type);
                } else {
                    stack.components.put(type, type.decode(encoded.method_10580(key), registries));
                }
            }
        } catch (RuntimeException e) {
            return field_8037;
        }
        return stack;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
