// Stand-in for Minecraft 1.21.1 net.minecraft.registry.DynamicRegistryManager (class_5455): only the members the mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface class_5455 extends class_7225.class_7874 {
    class_6890 field_40585 = new class_6893(List.of());

    <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key);

    /** DynamicRegistryManager.Immutable. */
    interface class_6890 extends class_5455 {
    }

    /** DynamicRegistryManager.ImmutableImpl: a fixed set of registries, looked up by their key. */
    final class class_6893 implements class_6890 {
        private final Map<class_5321<?>, class_2378<?>> registries = new LinkedHashMap<>();

        public class_6893(List<? extends class_2378<?>> registries) {
            // A later registry with the same key replaces the earlier one in this stub, where
            // Minecraft's list constructor fails on duplicate keys.
            for (class_2378<?> registry : registries) {
                this.registries.put(registry.method_30517(), registry);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
            return Optional.ofNullable((class_2378<E>) registries.get(key));
        }
    }
}
