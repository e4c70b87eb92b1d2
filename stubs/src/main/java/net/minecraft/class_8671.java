// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.ReconfiguringScreen (class_8671): shown while the
// server reconfigures the connection.
package net.minecraft;

public class class_8671 extends class_437 {
    public class_8671(class_2561 title) {
        super(title);
    }
}
