// Stand-in for Fabric API's key binding internals: the key bindings the mods registered, in order.
package net.fabricmc.fabric.impl.client.keybinding;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingRegistryImpl {
    private static final List<class_304> MODDED = new ArrayList<>();

    private KeyBindingRegistryImpl() {
    }

    public static synchronized class_304 register(class_304 binding) {
        for (class_304 existing : MODDED) {
            // Only identity is checked here, while Fabric also rejects a second binding with the
            // same translation key.
            if (existing == binding) {
                throw new IllegalArgumentException("Attempted to register a key binding twice: "
                        + binding.method_1431());
            }
        }
        MODDED.add(binding);
        return binding;
    }

    public static synchronized List<class_304> bindings() {
        return List.copyOf(MODDED);
    }
}
