// Stand-in for Minecraft 1.21.1 net.minecraft.screen.ScreenTexts (class_5244): common button texts.
package net.minecraft;

public class class_5244 {
    /** CANCEL */
    public static final class_2561 field_24335 = class_2561.method_43471("gui.cancel");

    private class_5244() {
    }
}
