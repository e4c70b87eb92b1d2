// Stand-in for Fabric API net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup: the builder for a mod's own tab
// (registered by the mod in the item group registry).
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.class_1761;

public final class FabricItemGroup {
    private FabricItemGroup() {
    }

    public static class_1761.class_7913 builder() {
        return new class_1761.class_7913();
    }
}
