// Stand-in for Fabric API net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper: registers the mod's key
// bindings with the client's options.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.fabricmc.fabric.impl.client.keybinding.KeyBindingRegistryImpl;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        return KeyBindingRegistryImpl.register(keyBinding);
    }
}
