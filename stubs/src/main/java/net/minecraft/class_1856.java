// Stand-in for Minecraft 1.21.1 net.minecraft.recipe.Ingredient (class_1856): only the members the mod uses.
package net.minecraft;

public final class class_1856 {
    public static final class_1856 field_9017 = new class_1856();

    private class_1856() {
    }
}
