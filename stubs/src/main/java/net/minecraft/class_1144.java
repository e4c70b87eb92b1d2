// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.SoundManager (class_1144): no audio is played; it keeps the
// sounds that last (moving sounds) as playing, ticks them and drops them when done or stopped. A one-shot sound
// is over as soon as it is played.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1101> playing = new ArrayList<>();
    private boolean paused;

    class_1144() {
    }

    /** play */
    public void method_4873(class_1113 sound) {
        if (sound instanceof class_1101 moving && !moving.method_4793() && !playing.contains(moving)) {
            playing.add(moving);
        }
    }

    /** stop */
    public void method_4870(class_1113 sound) {
        playing.remove(sound);
    }

    /** isPlaying */
    public boolean method_4877(class_1113 sound) {
        return playing.contains(sound);
    }

    /** pauseAll */
    public void method_4879() {
        paused = true;
    }

    /** resumeAll */
    public void method_4880() {
        paused = false;
    }

    /** One client tick: the playing moving sounds tick, and those done stop. */
    void tick() {
        if (paused) {
            return;
        }
        for (class_1101 sound : List.copyOf(playing)) {
            sound.method_16896();
        }
        playing.removeIf(class_1101::method_4793);
    }
}
