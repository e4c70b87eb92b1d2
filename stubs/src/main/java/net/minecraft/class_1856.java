// Stand-in for Minecraft 1.21.1 net.minecraft.recipe.Ingredient (class_1856): only the members the mod uses.
package net.minecraft;

import java.util.List;

public final class class_1856 {
    public static final class_1856 field_9017 = new class_1856(List.of());

    private final List<class_1792> items;

    private class_1856(List<class_1792> items) {
        this.items = items;
    }
}
