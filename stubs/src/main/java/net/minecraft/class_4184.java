// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.Camera (class_4184): where the view is.
package net.minecraft;

public class class_4184 {
    private class_243 pos = new class_243(0.0, 0.0, 0.0);

    /** getPos */
    public class_243 method_19326() {
        return pos;
    }
}
