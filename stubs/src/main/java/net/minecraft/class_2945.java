// Stand-in for Minecraft 1.21.1 net.minecraft.entity.data.DataTracker (class_2945): only the members the mod uses.
// Entities here hold their synchronized values as plain fields, so the tracker's builder is only the type
// initDataTracker is called with.
package net.minecraft;

public class class_2945 {
    private class_2945() {
    }

    public static class class_9222 {
        public class_9222() {
        }
    }
}
