// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.MusicTracker (class_1142): no music plays.
package net.minecraft;

public class class_1142 {
    class_1142() {
    }

    /** stop */
    public void method_4859() {
    }
}
