/*
 * Animates a PokePad icon button: before each draw it picks one frame from the clock and hands it
 * to the base button, which then renders it. Frames are either texture sprites from the
 * constructor or code-drawn sprites installed by ofPlates. The code-drawn frames win whenever that
 * list is non-empty.
 */
package net.velriro.client.pokepad.widget;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * {@link PokePadIconButton} que alterna entre varios sprites a intervalo fijo
 * (animacion por cuadros).
 */
public class PokePadAnimatedIconButton extends PokePadIconButton {

    private final List<class_2960> frames;
    private final List<class_2960> hoverFrames;
    private final long periodMs;

    public PokePadAnimatedIconButton(
            int x, int y, int width, int height,
            List<class_2960> frames, List<class_2960> hoverFrames, long periodMs,
            class_2561 description, class_4185.class_4241 onPress) {
        // The base starts with each list's first frame, or null when that list is empty.
        super(x, y, width, height,
                frames.isEmpty() ? null : frames.get(0),
                hoverFrames.isEmpty() ? null : hoverFrames.get(0),
                description, onPress);
        this.frames = List.copyOf(frames);
        this.hoverFrames = List.copyOf(hoverFrames);
        // Clamped to at least 1 so the frame division below never divides by zero.
        this.periodMs = Math.max(1L, periodMs);
    }

    /** Variante animada por cuadros dibujados en codigo ({@link PokePadDraw.Sprite}). */
    private List<PokePadDraw.Sprite> plateFrames = List.of();
    private List<PokePadDraw.Sprite> plateHoverFrames = List.of();

    public static PokePadAnimatedIconButton ofPlates(
            int x, int y, int width, int height,
            List<PokePadDraw.Sprite> frames, List<PokePadDraw.Sprite> hoverFrames, long periodMs,
            class_2561 description, class_4185.class_4241 onPress) {
        // Empty texture lists leave the base sprites null, so only the code-drawn frames apply.
        PokePadAnimatedIconButton button = new PokePadAnimatedIconButton(x, y, width, height,
                List.of(), List.of(), periodMs, description, onPress);
        button.plateFrames = List.copyOf(frames);
        button.plateHoverFrames = List.copyOf(hoverFrames);
        return button;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        boolean drawn = !this.plateFrames.isEmpty();
        int count = drawn ? this.plateFrames.size() : this.frames.size();
        if (count > 0) {
            // For example, with a period of 250, 4 frames and a clock of 1600: 1600/250 = 6, and 6
            // % 4 = 2, so the third frame shows. Each frame lasts periodMs, then the cycle
            // repeats.
            int frame = (int) ((class_156.method_658() / this.periodMs) % count);
            if (drawn) {
                // Hover frames reuse the index wrapped to their own count, so one hover frame
                // stays fixed.
                setPlate(this.plateFrames.get(frame),
                        this.plateHoverFrames.isEmpty() ? null : this.plateHoverFrames.get(frame % this.plateHoverFrames.size()));
            } else {
                setIconSprites(this.frames.get(frame),
                        this.hoverFrames.isEmpty() ? null : this.hoverFrames.get(frame % this.hoverFrames.size()));
            }
        }
        // Runs after the frame swap so the current frame is the one drawn.
        super.method_48579(context, mouseX, mouseY, delta);
    }
}
