/*
 * Cycles a square icon button through a normal sprite list and an optional hover list. On each
 * render it picks a frame from class_156.method_658(), passes both sprites to the parent's
 * setIconSprites, and then lets the parent draw.
 */
package net.velriro.client.pokepad.widget;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Botón cuadrado con frames normales y hover. Cada {@code periodMs} avanza un frame
 * por estado; si no hay frames hover, se pasa {@code null} como sprite hover.
 */
@Environment(EnvType.CLIENT)
public class PokePadAnimatedIconButton extends PokePadIconButton {

    private final List<class_2960> frames;
    private final List<class_2960> hoverFrames;
    private final long periodMs;

    public PokePadAnimatedIconButton(int x, int y, int width, int height,
                                     List<class_2960> frames, List<class_2960> hoverFrames,
                                     long periodMs,
                                     class_2561 description, class_4185.class_4241 onPress) {
        // frames must have at least one element, or get(0) throws; an empty hover list gives a
        // null hover sprite.
        super(x, y, width, height, frames.get(0),
                hoverFrames.isEmpty() ? null : hoverFrames.get(0),
                description, onPress);
        this.frames = List.copyOf(frames);
        this.hoverFrames = List.copyOf(hoverFrames);
        this.periodMs = Math.max(1L, periodMs);
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The frame is the clock divided by periodMs, modulo the frame count, and periodMs is at
        // least 1. With a period of 100 and 4 frames, a clock of 1250 gives 12 % 4 = 0. Hover
        // frames wrap by their own size.
        int frame = (int) (class_156.method_658() / periodMs % frames.size());
        setIconSprites(frames.get(frame),
                hoverFrames.isEmpty() ? null : hoverFrames.get(frame % hoverFrames.size()));
        super.method_48579(graphics, mouseX, mouseY, partialTick);
    }
}
