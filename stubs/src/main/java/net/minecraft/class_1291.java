// Stand-in for Minecraft 1.21.1 net.minecraft.entity.effect.StatusEffect (class_1291): only the members the mod uses.
package net.minecraft;

public class class_1291 {
    private final class_4081 category;
    private final int color;

    protected class_1291(class_4081 category, int color) {
        this.category = category;
        this.color = color;
    }
}
