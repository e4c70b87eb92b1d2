// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.TitleScreen (class_442): the main menu.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43471("narrator.screen.title"));
    }
}
