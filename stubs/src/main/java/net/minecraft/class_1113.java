// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.SoundInstance (class_1113): a sound to play.
package net.minecraft;

public interface class_1113 {
    /** createRandom */
    static class_5819 method_43221() {
        return class_5819.method_43047();
    }

    enum class_1114 {
        field_5476
    }
}
