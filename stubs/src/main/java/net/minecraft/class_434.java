// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.DownloadingTerrainScreen (class_434): shown while the
// world loads.
package net.minecraft;

public class class_434 extends class_437 {
    public class_434() {
        super(class_2561.method_43471("narrator.joining"));
    }
}
