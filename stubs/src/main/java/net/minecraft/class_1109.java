// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.PositionedSoundInstance (class_1109): a one-shot sound;
// no audio is played, so it keeps nothing of the sound.
package net.minecraft;

public class class_1109 implements class_1113 {
    private class_1109() {
    }

    /** master(sound, pitch) */
    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return method_4757(sound, pitch, 0.25F);
    }

    /** master(sound, pitch, volume) */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109();
    }

    /** master(RegistryEntry<SoundEvent>, pitch) */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return method_4758(sound.comp_349(), pitch);
    }
}
