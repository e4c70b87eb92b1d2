// Stand-in for Minecraft 1.21.1 net.minecraft.screen.PlayerScreenHandler (class_1723): only the members the mod uses.
package net.minecraft;

public class class_1723 {
    public static final class_2960 field_21668 = class_2960.method_60656("textures/atlas/blocks.png");

    private class_1723() {
    }
}
